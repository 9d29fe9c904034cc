/*
 * Reads the debug flag, message language and cooldown minutes from the plugin config into static
 * fields, defaulting to false, "en" and 5.
 */
package me.reputation;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {
    public static boolean DEBUG;
    public static String LANG;
    public static int LIMIT;

    static void load(Reputation plugin) {
        FileConfiguration cfg = plugin.getConfig();
        DEBUG = cfg.getBoolean("debug", false);
        LANG = cfg.getString("language", "en");
        LIMIT = cfg.getInt("time-limit", 5);
    }
}
