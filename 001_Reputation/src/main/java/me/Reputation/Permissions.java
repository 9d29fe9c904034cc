package me.Reputation;

import org.bukkit.permissions.Permission;

/**
 * Holds the permissions for the plugin.
 */
public class Permissions {

	/**
	 * The permission to give reputation.
	 */
	public Permission canGive = new Permission("Reputation.Give");
	/**
	 * The permission to take reputation.
	 */
	public Permission canTake = new Permission("Reputation.Take");
	/**
	 * The permission to set reputation.
	 */
	public Permission canSet = new Permission("Reputation.Set");
	/**
	 * The permission to access the help screen.
	 */
	public Permission accessHelp = new Permission("Reputation.Help");
	/**
	 * The permission to view reputation.
	 */
	public Permission Who = new Permission("Reputation.Who");
}
