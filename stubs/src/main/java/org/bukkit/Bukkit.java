// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit;

import org.bukkit.entity.Player;

/**
 * The static server that plugins reach without an instance. The host sets it when it starts.
 */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * This replaces any earlier server; Bukkit throws when one is already set.
     */
    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }
}
