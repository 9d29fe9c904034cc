// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * The online players and the plugin manager.
 */
public class Server {
    private final List<Player> players = new ArrayList<Player>();
    private final PluginManager pluginManager = new PluginManager();

    /**
     * A player comes online; joining again under a name already online returns that player.
     */
    public Player join(String name, boolean op) {
        Player player = getPlayer(name);
        if (player == null) {
            player = new Player(name, op);
            players.add(player);
        }
        return player;
    }

    /**
     * Finds an online player by name, ignoring case, or null.
     */
    public Player getPlayer(String name) {
        // Only whole names match here, whereas Bukkit also matches a name by its start.
        for (Player player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
