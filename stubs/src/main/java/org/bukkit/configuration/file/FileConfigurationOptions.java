// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.configuration.file;

/**
 * How a configuration is saved.
 */
public class FileConfigurationOptions {
    private boolean copyDefaults;

    /**
     * With true, saving also writes each default key that has no value of its own.
     */
    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    /**
     * This stand-in keeps no comments, so there is no header to copy.
     */
    public FileConfigurationOptions copyHeader(boolean value) {
        return this;
    }
}
