// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one kind of event.
 */
public class HandlerList {
    private final List<Listener> listeners = new ArrayList<Listener>();

    public void register(Listener listener) {
        // A listener registered twice is kept twice here; Bukkit throws instead.
        listeners.add(listener);
    }

    public List<Listener> getRegisteredListeners() {
        return listeners;
    }
}
