package me.Reputation;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Read and write access to Reputation.yml. Each player is keyed by lowercased name, with an int at
 * "<name>.Reputation" and a string list at "<name>.GivenBy".
 */
public class ReputationAPI {

	private Reputation plugin;

	/**
	 * The main constructor for ReputationAPI.
	 *
	 * @param plugin The plugin.
	 */
	protected ReputationAPI(Reputation plugin) {
		this.plugin = plugin;
	}

	/**
	 * Check if a player has reputation.
	 *
	 * @param player The player that is being checked.
	 */
	public boolean check(Player player) {
		// Names are lowercased for every key, so lookups ignore case, e.g. "Steve" and "steve"
		// share one entry.
		if (plugin.getReputationInfo().contains(player.getName().toLowerCase() + ".Reputation")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if a player by name has reputation.
	 *
	 * @param playername Name of the player being checked.
	 */
	public boolean check(String playername) {
		if (plugin.getReputationInfo().contains(playername.toLowerCase() + ".Reputation")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets a players current reputation.
	 *
	 * @param player The player in which the reputation will be returned.
	 * @return The player's reputation as an int.
	 */
	public int getRep(Player player) {
		if (check(player)) {
			return plugin.getReputationInfo().getInt(player.getName().toLowerCase() + ".Reputation");
		}
		// A player with no stored entry counts as 0 reputation.
		return 0;
	}

	/**
	 * Gets a player by name's current reputation.
	 *
	 * @param playername Name of the player.
	 * @return The player's reputation as an int.
	 */
	public int getRep(String playername) {
		if (check(playername)) {
			return plugin.getReputationInfo().getInt(playername.toLowerCase() + ".Reputation");
		}
		return 0;
	}

	/**
	 * Adds to a player's reputation. If the player has no currently no
	 * reputation, it sets it instead.
	 *
	 * @param player The player who the reputation is being added to.
	 * @param rep The reputation being added.
	 * @param giver The player giving the reputation.
	 */
	public void addRep(Player player, int rep, Player giver) {
		// Example: stored 5 plus rep 1 gives 6. With no entry it stores rep as-is, which equals 0
		// + rep.
		if (check(player)) {
			plugin.getReputationInfo().set(player.getName().toLowerCase() + ".Reputation", getRep(player) + rep);
		} else {
			setRep(player, rep);
		}
		
		// Fired after the value is set but before saving. The event carries the change (here
		// +rep), not the new total.
		ReputationChangeEvent e = new ReputationChangeEvent(player, rep, giver);
		Bukkit.getServer().getPluginManager().callEvent(e);

		plugin.saveReputationInfo();
	}

	/**
	 * Adds to a player's reputation. If the player has no currently no
	 * reputation, it sets it instead.
	 *
	 * @param playername Name of the player who the reputation is being added
	 * to.
	 * @param rep The reputation being added.
	 */
	public void addRep(String playername, int rep) {
		// Unlike the Player variant, this fires no event.
		if (check(playername)) {
			plugin.getReputationInfo().set(playername.toLowerCase() + ".Reputation", getRep(playername) + rep);
			plugin.saveReputationInfo();
		} else {
			setRep(playername, rep);
		}
	}

	/**
	 * Takes a player's reputation. If the player has no reputation it sets it
	 * to a negative number instead.
	 *
	 * @param player The player that is losing the rep.
	 * @param rep The rep being taken.
	 * @param giver The player who is doing the taking.
	 */
	public void takeRep(Player player, int rep, Player giver) {
		if (check(player)) {
			// Example: stored 2 minus rep 1 gives 1. With no entry it stores -rep, e.g. -1.
			plugin.getReputationInfo().set(player.getName().toLowerCase() + ".Reputation", getRep(player) - rep);
		} else {
			setRep(player, -rep);
		}

		// The change is negated so listeners see a decrease as a negative number.
		ReputationChangeEvent e = new ReputationChangeEvent(player, -rep, giver);
		Bukkit.getServer().getPluginManager().callEvent(e);

		plugin.saveReputationInfo();
	}

	/**
	 * Takes a player's reputation. If the player has no reputation it sets it
	 * to a negative number instead.
	 *
	 * @param playername Name of the player that is losing the rep.
	 * @param rep The rep being taken.
	 */
	public void takeRep(String playername, int rep) {
		if (check(playername)) {
			plugin.getReputationInfo().set(playername.toLowerCase() + ".Reputation", getRep(playername) - rep);
			plugin.saveReputationInfo();
		} else {
			setRep(playername, -rep);
		}
	}

	/**
	 * Sets a player's reputation to a specific number.
	 *
	 * @param player The player being changed.
	 * @param rep The new amount of reputation.
	 */
	public void setRep(Player player, int rep) {
		// Writes and saves at once, with no ReputationChangeEvent.
		plugin.getReputationInfo().set(player.getName().toLowerCase() + ".Reputation", rep);
		plugin.saveReputationInfo();
	}

	/**
	 * Sets a player's reputation to a specific number.
	 *
	 * @param playername Name of the player being changed.
	 * @param rep The new amount of reputation.
	 */
	public void setRep(String playername, int rep) {
		plugin.getReputationInfo().set(playername.toLowerCase() + ".Reputation", rep);
		plugin.saveReputationInfo();
	}

	/**
	 * Checks if a player can rep another player. This is based on if the giver
	 * is on the list of the GivenBy list of the player.
	 *
	 *
	 * @param player The player being checked to find the GivenList.
	 * @param giver The player who wants to give reputation.
	 * @return If the player can accept reputation from the giver.
	 */
	public boolean canRep(Player player, Player giver) {
		// A player with no GivenBy key accepts reputation from anyone. Comparison uses the
		// lowercased giver name.
		if (getLog(player) != null) {
			List<String> givenList = plugin.getReputationInfo().getStringList(player.getName().toLowerCase() + ".GivenBy");
			if (givenList.contains(giver.getName().toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if a player can rep another player. This is based on if the giver
	 * is on the list of the GivenBy list of the player's name.
	 *
	 * @param playername The player being checked to find the GivenList.
	 * @param givername The player who wants to give reputation.
	 * @return If the player can accept reputation from the giver.
	 */
	public boolean canRep(String playername, String givername) {
		if (getLog(playername) != null) {
			List<String> givenList = plugin.getReputationInfo().getStringList(playername.toLowerCase() + ".GivenBy");
			if (givenList.contains(givername.toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Logs a reputation being given.
	 *
	 * @param player The player who's GivenBy List is changing.
	 * @param giver The player giving reputation.
	 */
	public void logRep(Player player, Player giver) {
		List<String> GivenBy;
		// An empty list is created first so the key exists before the read below.
		if (getLog(player) == null) {
			GivenBy = new ArrayList<String>();
			plugin.getReputationInfo().set(player.getName().toLowerCase() + ".GivenBy", GivenBy);
		}
		GivenBy = plugin.getReputationInfo().getStringList(player.getName().toLowerCase() + ".GivenBy");
		// Duplicates are not filtered here. The command path calls canRep first, which keeps each
		// giver to one entry.
		GivenBy.add(giver.getName().toLowerCase());
		// The list is written back so the addition is stored whether or not getStringList returned
		// a live list.
		plugin.getReputationInfo().set(player.getName().toLowerCase() + ".GivenBy", GivenBy);
		plugin.saveReputationInfo();
	}

	/**
	 * Logs a reputation being given.
	 *
	 * @param playername The player's name who's GivenBy List is changing.
	 * @param givername The name of the player giving reputation.
	 */
	public void logRep(String playername, String givername) {
		List<String> GivenBy;
		if (getLog(playername) == null) {
			GivenBy = new ArrayList<String>();
			plugin.getReputationInfo().set(playername.toLowerCase() + ".GivenBy", GivenBy);
		}
		GivenBy = plugin.getReputationInfo().getStringList(playername.toLowerCase() + ".GivenBy");
		GivenBy.add(givername.toLowerCase());
		plugin.getReputationInfo().set(playername.toLowerCase() + ".GivenBy", GivenBy);
		plugin.saveReputationInfo();
	}

	/**
	 * Get the List of giver's that gave a player reputation.
	 *
	 * @param player The player who's list you are trying to get.
	 * @return The list of GivenBy as a List.
	 */
	public List getLog(Player player) {
		// Returns null when the key is absent, which callers treat differently from an empty list.
		if (plugin.getReputationInfo().contains(player.getName().toLowerCase() + ".GivenBy")) {
			return plugin.getReputationInfo().getStringList(player.getName().toLowerCase() + ".GivenBy");
		}
		return null;
	}

	/**
	 * Get the List of giver's that gave a player reputation.
	 *
	 * @param playername The player name of who's list you are trying to get.
	 * @return The list of GivenBy as a List.
	 */
	public List getLog(String playername) {
		if (plugin.getReputationInfo().contains(playername.toLowerCase() + ".GivenBy")) {
			return plugin.getReputationInfo().getStringList(playername.toLowerCase() + ".GivenBy");
		}
		return null;
	}

	/**
	 * Sets the List of giver's that gave a player reputation.
	 *
	 * @param player The player who's list you are trying to change.
	 * @param GiverList The list that the GivenBy list will be set to.
	 */
	public void setNewLog(Player player, List<String> GiverList) {
		// Only updates the in-memory config. The file changes on the next save.
		plugin.getReputationInfo().set(player.getName().toLowerCase() + ".GivenBy", GiverList);
	}

	/**
	 * Sets the List of giver's that gave a player reputation by name.
	 *
	 * @param playername The player's name of who's list you are trying to
	 * change.
	 * @param GiverList The list that the GivenBy list will be set to.
	 */
	public void setNewLog(String playername, List<String> GiverList) {
		plugin.getReputationInfo().set(playername.toLowerCase() + ".GivenBy", GiverList);
	}
}
