/*
 * Runs the reputation plugin: it registers five permission nodes on enable and removes them on
 * disable, answers the /reputation and /rep command, and owns the YAML store behind ReputationAPI.
 * Commands go from onCommand through the shared ReputationAPI instance, whose methods call
 * getReputationInfo and saveReputationInfo here. The data loads lazily on first access, and a save
 * before any load does nothing.
 */
package me.Reputation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Reputation extends JavaPlugin {

	/**
	 * Contents of Reputation.yml, which stay null until getReputationInfo or reloadReputationInfo
	 * runs.
	 */
	private FileConfiguration reputation = null;
	private File reputationFile = null;
	private final static Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Every command path and getInstance share this one instance, so all reads and writes go to
	 * the same in-memory configuration.
	 */
	private ReputationAPI rep = new ReputationAPI(this);

	@Override
	public void onEnable() {
		logger.info("[Reputations] has enabled");
		// onDisable removes the same node names, so the plugin can register them again the next
		// time it is enabled.
		getServer().getPluginManager().addPermission(new Permissions().accessHelp);
		getServer().getPluginManager().addPermission(new Permissions().canGive);
		getServer().getPluginManager().addPermission(new Permissions().canSet);
		getServer().getPluginManager().addPermission(new Permissions().canTake);
		getServer().getPluginManager().addPermission(new Permissions().Who);
	}

	@Override
	public void onDisable() {
		getServer().getPluginManager().removePermission(new Permissions().accessHelp);
		getServer().getPluginManager().removePermission(new Permissions().canGive);
		getServer().getPluginManager().removePermission(new Permissions().canSet);
		getServer().getPluginManager().removePermission(new Permissions().canTake);
		getServer().getPluginManager().removePermission(new Permissions().Who);
	}

	/**
	 * Returns the plugin's ReputationAPI instance.
	 *
	 * @return the instance of the ReputationAPI
	 */
	public ReputationAPI getInstance() {
		return rep;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only these two aliases are handled. Any other label falls through and still returns
		// true, so the server prints no usage text.
		if (label.equalsIgnoreCase("reputation") || label.equalsIgnoreCase("rep")) {
			if (sender instanceof Player) {
				Player p = (Player) sender;
				// The argument-count checks are separate ifs, but only one can match. One argument
				// or more than three gets no reply.
				if (args.length == 0) {
					//Help Screen
					if (p.hasPermission(new Permissions().accessHelp)) {
						sender.sendMessage(ChatColor.GREEN + "~~~~~ Reputations ~~~~~");
						sender.sendMessage(ChatColor.GREEN + "- /reputation: Deplays the help screen.");
						if (sender.hasPermission(new Permissions().canGive)) {
							sender.sendMessage(ChatColor.GREEN + "- /reputation + <player>: Adds a reputation points to a player.");
						}
						if (sender.hasPermission(new Permissions().canTake)) {
							sender.sendMessage(ChatColor.GREEN + "- /reputation - <player>: Takes a reputation points to a player.");
						}
						if (sender.hasPermission(new Permissions().Who)) {
							sender.sendMessage(ChatColor.GREEN + "- /reputation ? <player>: Tells you the reputation info of a player.");
						}
						if (sender.hasPermission(new Permissions().canSet)) {
							sender.sendMessage(ChatColor.GREEN + "- /reputation = <player> <reputation>: Sets a player's reputation");
						}
						sender.sendMessage(ChatColor.GREEN + "~~~~~~~~~~~~~~~~~~~~~~~");
					} else {
						p.sendMessage(ChatColor.DARK_RED + "You do not have permission to view Reputation Help Screen.");
					}
				}
				// The permission check comes before the "=" check, so a player without canSet gets
				// this denial for any three-argument command.
				if (args.length == 3) {
					//Set Reputation
					if (p.hasPermission(new Permissions().canSet)) {
						if (args[0].equals("=")) {
							int newRep;
							try {
								// A non-numeric amount, such as "= Steve abc", prints usage and
								// stops before any player lookup.
								newRep = Integer.parseInt(args[2]);
							} catch (NumberFormatException ex) {
								p.sendMessage(ChatColor.RED + "Usage: /reputation = <player> <reputation>");
								return true;
							}
							// Only online players are found, and an unknown or offline name is
							// ignored without a message.
							Player target = Bukkit.getServer().getPlayer(args[1]);
							if (target != null) {
								rep.setRep(target, newRep);
								p.sendMessage(ChatColor.GREEN + target.getName() + "'s new reputation is " + newRep);
							}
						}
					} else {
						p.sendMessage(ChatColor.DARK_RED + "You do not have permission to set a Reputation.");
					}
				}
				if (args.length == 2) {
					//Add Reputation
					if (args[0].equals("+")) {
						if (p.hasPermission(new Permissions().canGive)) {
							Player target = Bukkit.getServer().getPlayer(args[1]);
							if (target != null) {
								if (target != p) {
									// canRep refuses when the sender's lowercase name is already
									// in the target's GivenBy list, and logRep then appends it. A
									// giver can therefore change a given target once, by either +
									// or -, until that list is reset. Logging before the check
									// would block even the first point.
									if (rep.canRep(target, p)) {
										rep.addRep(target, 1, p);
										rep.logRep(target, p);
										p.sendMessage(ChatColor.GREEN + "You gave " + target.getName() + " 1 positive reputation point.");
									} else {
										p.sendMessage(ChatColor.RED + "You can no longer give this player reputation.");
									}
								} else {
									p.sendMessage(ChatColor.RED + "You cannot give yourself Reputation.");
								}
							} else {
								p.sendMessage(ChatColor.RED + "This player is not online.");
							}
						} else {
							p.sendMessage(ChatColor.DARK_RED + "You do not have permission to give Reputation.");
						}
					}
					//Take Reputation
					if (args[0].equals("-")) {
						if (p.hasPermission(new Permissions().canTake)) {
							Player target = Bukkit.getServer().getPlayer(args[1]);
							if (target != null) {
								if (target != p) {
									if (rep.canRep(target, p)) {
										rep.takeRep(target, 1, p);
										rep.logRep(target, p);
										p.sendMessage(ChatColor.GREEN + "You gave " + target.getName() + " 1 negative reputation point.");
									} else {
										p.sendMessage(ChatColor.RED + "You can no longer give this player reputation.");
									}
								} else {
									p.sendMessage(ChatColor.RED + "You cannot give yourself Reputation.");
								}
							} else {
								p.sendMessage(ChatColor.RED + "This player is not online.");
							}
						} else {
							p.sendMessage(ChatColor.DARK_RED + "You do not have permission to take Reputation.");
						}
					}
					//View Player Reputation
					if (args[0].equals("?")) {
						if (p.hasPermission(new Permissions().Who)) {
							// The name is shown as typed, while ReputationAPI lowercases it for
							// lookups. Differently cased input still finds the entry, and offline
							// players can be viewed.
							p.sendMessage("~~~ " + ChatColor.DARK_AQUA + args[1] + ChatColor.WHITE + " ~~~");
							// An unknown name shows 0, because getRep returns 0 when no Reputation
							// key exists.
							p.sendMessage("Reputation: " + ChatColor.GREEN + rep.getRep(args[1]));
							List<String> GivenBy = rep.getLog(args[1]);
							// A null list means there is no GivenBy key yet, so the giver section
							// and closing line are skipped.
							if (GivenBy != null) {
								Iterator i = GivenBy.listIterator();
								p.sendMessage(ChatColor.AQUA + "Given By Last:");
								// At most the first three entries are printed in stored order.
								// Because logRep appends, these are the three oldest recorded
								// givers.
								for (int loop = 3; loop != 0; loop--) {
									if (i.hasNext()) {
										p.sendMessage("- " + i.next().toString());
									}
								}
								p.sendMessage("~~~~~~~~~");
							}
						} else {
							p.sendMessage(ChatColor.DARK_RED + "You do not have permission to check Reputation.");
						}
					}
				}
			} else {
				// Console and other non-player senders get this reply.
				sender.sendMessage(ChatColor.DARK_RED + "You can only use this command ingame.");
			}
		}
		return true;
	}

	/**
	 * Gets the Reputation.yml file.
	 *
	 * @return The Reputation file.
	 */
	protected FileConfiguration getReputationInfo() {
		// The first access triggers the load, so callers never see null here.
		if (reputation == null) {
			reloadReputationInfo();
		}
		return reputation;
	}

	/**
	 * Used to reload the Reputation File.
	 */
	protected void reloadReputationInfo() {
		if (reputationFile == null) {
			// The path is fixed to Reputation.yml in the plugin's data folder and resolved only
			// once.
			reputationFile = new File(getDataFolder(), "Reputation.yml");
		}
		// Reloading replaces the whole configuration object, which discards any in-memory changes
		// that were not saved.
		reputation = YamlConfiguration.loadConfiguration(reputationFile);
		InputStream defConfigStream = getResource("Reputation.yml");
		// Values from the Reputation.yml bundled in the jar act only as fallbacks for keys missing
		// from the file on disk.
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			reputation.setDefaults(defConfig);
		}
	}

	/**
	 * Used to save the Reputation File.
	 */
	protected void saveReputationInfo() {
		// Nothing is written until the data has been loaded at least once.
		if (reputation == null || reputationFile == null) {
			return;
		}
		try {
			// The whole configuration is rewritten on every call, and ReputationAPI calls this
			// after each change. On failure the error is logged and the new values exist only in
			// memory.
			getReputationInfo().save(reputationFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save config to " + reputationFile, ex);
		}
	}
}
