// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.event;

/**
 * Something that happened; its handler list holds the listeners that hear of it.
 */
public abstract class Event {
    public abstract HandlerList getHandlers();
}
