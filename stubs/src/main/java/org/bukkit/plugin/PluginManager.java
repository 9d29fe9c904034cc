// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

/**
 * The registered permissions, by name, and the calling of events.
 */
public class PluginManager {
    private final Map<String, Permission> permissions = new HashMap<String, Permission>();

    public void addPermission(Permission permission) {
        // A duplicate name replaces the old entry here; Bukkit throws instead.
        permissions.put(permission.getName(), permission);
    }

    public void removePermission(Permission permission) {
        permissions.remove(permission.getName());
    }

    public Permission getPermission(String name) {
        return permissions.get(name);
    }

    /**
     * Hands the event to each listener registered on its handler list.
     */
    public void callEvent(Event event) {
        for (Listener listener : event.getHandlers().getRegisteredListeners()) {
            listener.onEvent(event);
        }
    }
}
