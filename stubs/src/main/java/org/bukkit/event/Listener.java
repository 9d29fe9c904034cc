// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.event;

/**
 * Hears the events of each handler list it is registered on.
 */
public interface Listener {
    /**
     * Bukkit's Listener declares no methods; there, handlers are annotated methods.
     */
    default void onEvent(Event event) {
    }
}
