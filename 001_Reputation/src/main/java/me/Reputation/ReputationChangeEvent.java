/*
 * Carries a reputation change: the affected player, the signed amount (negative for takes, e.g.
 * -1) and the acting player. ReputationAPI fires it only from its Player-based add and take
 * methods, after updating the stored value. Bukkit's listener registration needs the static
 * HandlerList and both accessors.
 */
package me.Reputation;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a player's reputation is changed by another player.
 */
public class ReputationChangeEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private Player player;
	private Player cause;
	private int repChange;

	public ReputationChangeEvent(Player player, int repChange, Player cause) {
		this.player = player;
		this.repChange = repChange;
		this.cause = cause;
	}

	public Player getPlayer() {
		return player;
	}

	public Player getCause() {
		return cause;
	}

	public int getRepChange() {
		return repChange;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
