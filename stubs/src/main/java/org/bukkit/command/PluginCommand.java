// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.command;

import java.util.List;

/**
 * A command of a plugin's plugin.yml. Its executor is the plugin itself until another is set.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, List<String> aliases, CommandExecutor plugin) {
        super(name, aliases);
        this.executor = plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // A false result is only returned here; Bukkit would send the usage message.
        return executor.onCommand(sender, this, label, args);
    }
}
