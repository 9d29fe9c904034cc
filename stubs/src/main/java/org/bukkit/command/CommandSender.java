// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.permissions.Permission;

/**
 * Whoever types a command: the console or a player. An op has every permission, anyone else none.
 */
public class CommandSender {
    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<String>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    /**
     * Prints the line as "[name] text", colour codes left out, and keeps it as it was sent.
     */
    public void sendMessage(String text) {
        messages.add(text);
        System.out.println("[" + name + "] " + text.replaceAll("\u00a7.", ""));
    }

    public List<String> getMessages() {
        return messages;
    }

    public boolean hasPermission(String permission) {
        // The name is ignored here, unlike Bukkit, whose answer depends on the permission.
        return op;
    }

    public boolean hasPermission(Permission permission) {
        return hasPermission(permission.getName());
    }

    public boolean isOp() {
        return op;
    }

    public String getName() {
        return name;
    }
}
