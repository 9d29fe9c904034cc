// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.command;

import java.util.List;

/**
 * A command's name and its aliases.
 */
public class Command {
    private final String name;
    private final List<String> aliases;

    public Command(String name, List<String> aliases) {
        this.name = name;
        this.aliases = aliases;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }
}
