// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * An online player; the display name is the name, and every player sees every other.
 */
public class Player extends CommandSender {

    public Player(String name, boolean op) {
        super(name, op);
    }

    public String getDisplayName() {
        return getName();
    }

    public boolean canSee(Player player) {
        return true;
    }
}
