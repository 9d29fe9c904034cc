// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.command;

/**
 * Runs a command; the label is the word that was typed, the arguments the words after it.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
