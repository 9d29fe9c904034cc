// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit;

/**
 * The chat colours the plugins use; each prints as the section sign and its code.
 */
public enum ChatColor {
    /**
     * Bukkit defines more colours; only these exist here.
     */
    DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'),
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
