// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.permissions;

/**
 * A permission, known by its name.
 */
public class Permission {
    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
