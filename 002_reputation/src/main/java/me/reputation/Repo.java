/*
 * Handles the reputation command. onCommand takes up to three arguments and picks a sub-command by
 * the first one, which can be a word or a one-character alias matched without case; anything else
 * shows the usage text. Each sub-command first checks its own reputation.<name> permission. It
 * then calls the Reputation plugin, which owns all point, voter and cooldown maps, and sends
 * results or localized errors to the sender. Add and del run the same checks in the same order:
 * the target is online and visible, is not the sender, has no earlier vote from this sender, and
 * no cooldown is running. Every sub-command returns false on every path, and onCommand ignores
 * that value.
 */
package me.reputation;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor for the reputation command; each sub-command answers for itself, so onCommand returns
 * true and Bukkit adds no usage text of its own.
 */
public class Repo implements CommandExecutor {
    /**
     * The plugin instance that holds all state; every sub-command reads and writes through it.
     */
    private final Reputation plugin;
    public Repo(Reputation plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] split) {
        if (plugin == null) {
            return false;
        }

        // Missing arguments stay null, and each sub-command treats null or empty as not given;
        // arguments past the third are ignored.
        String param1 = null;
        String param2 = null;
        String param3 = null;

        if (split.length >= 1) param1 = split[0];
        if (split.length >= 2) param2 = split[1];
        if (split.length >= 3) param3 = split[2];

        // These lines are logged only when debug is enabled in the config.
        plugin.debug("param 1 : " + param1);
        plugin.debug("param 2 : " + param2);
        plugin.debug("param 3 : " + param3);

        if (param1 == null) {
            showUsage(sender);
        } else if (param1.equalsIgnoreCase("add") || param1.equalsIgnoreCase("+")) {
            commandAdd(sender, param2);
        } else if (param1.equalsIgnoreCase("del") || param1.equalsIgnoreCase("-")) {
            commandDel(sender, param2);
        } else if (param1.equalsIgnoreCase("show") || param1.equalsIgnoreCase("?")) {
            commandShow(sender, param2);
        } else if (param1.equalsIgnoreCase("set") || param1.equalsIgnoreCase("=")) {
            commandSet(sender, param2, param3);
        } else if (param1.equalsIgnoreCase("rank") || param1.equalsIgnoreCase("!")) {
            commandRank(sender);
        } else if (param1.equalsIgnoreCase("nrank") || param1.equalsIgnoreCase("#")) {
            commandNRank(sender);
        } else if (param1.equalsIgnoreCase("save") || param1.equalsIgnoreCase("@")) {
            commandSave(sender);
        } else {
            showUsage(sender);
        }

        return true;
    }

    /**
     * Adds one point to an online target. The checks run in a fixed order, and each failure sends
     * one error and stops: permission, name given, player online, visible to a player sender, not
     * the sender, sender not already in the target's voter list, no running cooldown. On success
     * giveRepo records the vote and starts the cooldown, and both sides get a message.
     */
    public boolean commandAdd(CommandSender sender, String param) {
        if (!sender.hasPermission("reputation.add")) {
            return plugin.showError(sender, plugin.getLoc("error-no-perms"));
        }
        if (param == null || param.isEmpty()) {
            return plugin.showError(sender, plugin.getLoc("error-no-player"));
        }
        // Only online players are found here, so points cannot be given to someone who is offline.
        Player player = Bukkit.getPlayer(param);
        if (player != null) {
            // A player who cannot see the target gets the same message as for an unknown name, so
            // the reply does not tell a hidden player apart from an absent one; console senders
            // skip this check.
            if (sender instanceof Player && !((Player)sender).canSee(player)) {
                return plugin.showError(sender, plugin.getLoc("error-invalid-player"));
            }

            // This compares object references with the sender; a console sender is never a Player,
            // so it always passes.
            if (player != sender) {
                // canGiveRepo is false once this sender has voted on this target in either
                // direction, since add and del both record the sender in the same voter list.
                if (plugin.canGiveRepo(sender, player)) {
                    // A running cooldown is reported with the remaining time instead of as an
                    // error, and the method then falls through to return false.
                    if (!plugin.haveTimeLimit(sender)) {
                        plugin.giveRepo(sender, player, 1);
                        sender.sendMessage(plugin.getLoc("info-repo-give").replace("%name%", player.getDisplayName()));
                        // Console senders have no display name, so their plain name is used.
                        player.sendMessage(plugin.getLoc("info-repo-given").replace("%name%", sender instanceof Player ? ((Player) sender).getDisplayName() : sender.getName()));
                    } else plugin.showLimitMessage(sender);
                } else {
                    return plugin.showError(sender, plugin.getLoc("error-already-given").replace("%name%", player.getDisplayName()));
                }
            } else {
                return plugin.showError(sender, plugin.getLoc("error-self-rec"));
            }
        } else {
           return plugin.showError(sender, plugin.getLoc("error-invalid-player"));
        }
        return false;
    }

    /**
     * Same flow as commandAdd, but with -1 points and the delete messages. Add and del share one
     * voter list, so a sender who added a point to this target cannot then remove one, and the
     * reverse.
     */
    public boolean commandDel(CommandSender sender, String param) {
        if (!sender.hasPermission("reputation.del")) {
            return plugin.showError(sender, plugin.getLoc("error-no-perms"));
        }
        if (param == null || param.isEmpty()) {
            return plugin.showError(sender, plugin.getLoc("error-no-player"));
        }
        Player player = Bukkit.getPlayer(param);
        if (player != null) {
            if (sender instanceof Player && !((Player)sender).canSee(player)) {
                return plugin.showError(sender, plugin.getLoc("error-invalid-player"));
            }

            if (player != sender) {
                if (plugin.canGiveRepo(sender, player)) {
                    if (!plugin.haveTimeLimit(sender)) {
                        // Points may go below zero; giveRepo adds -1 with no lower bound.
                        plugin.giveRepo(sender, player, -1);
                        sender.sendMessage(plugin.getLoc("info-repo-delete").replace("%name%", player.getDisplayName()));
                        player.sendMessage(plugin.getLoc("info-repo-deleted").replace("%name%", sender instanceof Player ? ((Player) sender).getDisplayName() : sender.getName()));
                    } else plugin.showLimitMessage(sender);
                } else {
                    return plugin.showError(sender, plugin.getLoc("error-already-given").replace("%name%", player.getDisplayName()));
                }
            } else {
                return plugin.showError(sender, plugin.getLoc("error-self-rec"));
            }
        } else {
           return plugin.showError(sender, plugin.getLoc("error-invalid-player"));
        }
        return false;
    }

    /**
     * Shows the points of any name, online or not, looked up without case. With no name given it
     * shows the sender's own, and names with no record show 0.
     */
    public boolean commandShow(CommandSender sender, String param) {
        if (!sender.hasPermission("reputation.show")) {
            return plugin.showError(sender, plugin.getLoc("error-no-perms"));
        }
        if (param == null || param.isEmpty()) {
            param = sender.getName();
        }
        plugin.showRepo(sender, param);
        return false;
    }

    /**
     * Overwrites a player's total with a non-negative value. The target must be online, and unlike
     * add and del this leaves the voter list and cooldown untouched.
     */
    public boolean commandSet(CommandSender sender, String param, String value) {
        if (!sender.hasPermission("reputation.set")) {
            return plugin.showError(sender, plugin.getLoc("error-no-perms"));
        }
        if (param == null || param.isEmpty()) {
            return plugin.showError(sender, plugin.getLoc("error-no-player"));
        }
        if (value == null || value.isEmpty()) {
            return plugin.showError(sender, plugin.getLoc("error-no-value"));
        }
        // isDigit accepts only digits, so negative values cannot be set here; a digit string too
        // long for an int is refused like one that is not digits.
        if (plugin.isDigit(value)) {
            // The digit test runs before the player lookup, so a bad value is reported even when
            // the name is also wrong.
            Player player = Bukkit.getPlayer(param);
            if (player != null) {
                int val;
                try {
                    val = Integer.valueOf(value);
                } catch (NumberFormatException e) {
                    return plugin.showError(sender, plugin.getLoc("error-no-digit"));
                }
                plugin.setRepo(sender, player, val);
            } else return plugin.showError(sender, plugin.getLoc("error-invalid-player"));
        } else return plugin.showError(sender, plugin.getLoc("error-no-digit"));

        return false;
    }

    /**
     * Prints the stored top list, numbered from 1 in its sorted order, followed by the time it was
     * last rebuilt.
     */
    public boolean commandRank(CommandSender sender) {
        if (!sender.hasPermission("reputation.rank")) {
            return plugin.showError(sender, plugin.getLoc("error-no-perms"));
        }

        // Ops always rebuild both lists. Others rebuild only when more than 300000 ms (five
        // minutes) have passed since the last reloadRank, and otherwise see the cached lists.
        // Example: after a rebuild at 12:00, a non-op at 12:04 sees the 12:00 lists.
        if ((sender.isOp()) || System.currentTimeMillis() > Reputation.getLastRankTime() + (300 * 1000)) { // 5 min cd
            plugin.debug("Points readed from db");
            plugin.reloadRank();
            plugin.reloadNegativeRank();
        }

        // The time is formatted in the server's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateAsString = simpleDateFormat.format(Reputation.getLastRankTime());

        sender.sendMessage(plugin.getLoc("info-rank"));
        int c = 1;
        for (Map.Entry<String, Integer> en : plugin.getRankList().entrySet()) {
            sender.sendMessage(ChatColor.GRAY + "#" + c + " " + ChatColor.WHITE + en.getKey() + " : " + ChatColor.DARK_GREEN + en.getValue());
            c++;
        }
        sender.sendMessage(ChatColor.GREEN + plugin.getLoc("info-rank-last").replaceAll("%date%", dateAsString));
        return false;
    }

    /**
     * Same as commandRank, but prints the lowest-ten list under the same header and colors.
     * onEnable builds only the top list, so a non-op who runs this within five minutes of enable,
     * before any rebuild, sees no entries.
     */
    public boolean commandNRank(CommandSender sender) {
        if (!sender.hasPermission("reputation.nrank")) {
            return plugin.showError(sender, plugin.getLoc("error-no-perms"));
        }

        if ((sender.isOp()) || System.currentTimeMillis() > Reputation.getLastRankTime() + (300 * 1000)) { // 5 min cd
            plugin.debug("Points readed from db");
            plugin.reloadRank();
            plugin.reloadNegativeRank();
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateAsString = simpleDateFormat.format(Reputation.getLastRankTime());

        sender.sendMessage(plugin.getLoc("info-rank"));
        int c = 1;
        for (Map.Entry<String, Integer> en : plugin.getNegativeList().entrySet()) {
            sender.sendMessage(ChatColor.GRAY + "#" + c + " " + ChatColor.WHITE + en.getKey() + " : " + ChatColor.DARK_GREEN + en.getValue());
            c++;
        }
        sender.sendMessage(ChatColor.GREEN + plugin.getLoc("info-rank-last").replaceAll("%date%", dateAsString));
        return false;
    }

    /**
     * Writes both data files right away. A failed write is only logged inside saveDatFiles, and
     * info-saved is sent either way.
     */
    public boolean commandSave(CommandSender sender) {
        if (!sender.hasPermission("reputation.save")) {
            return plugin.showError(sender, plugin.getLoc("error-no-perms"));
        }

        plugin.saveDatFiles();
        sender.sendMessage(plugin.getLoc("info-saved"));
        return false;
    }

    /**
     * Lists the symbol forms of five sub-commands; the word aliases, nrank and save are accepted
     * by onCommand but not listed here.
     */
    public void showUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.YELLOW + plugin.getName() + " v" + plugin.getDescription().getVersion());
        sender.sendMessage(ChatColor.YELLOW + "Usage:");
        sender.sendMessage(ChatColor.YELLOW + "/rep + <name>" + ChatColor.WHITE + " - add reputation point");
        sender.sendMessage(ChatColor.YELLOW + "/rep - <name>" + ChatColor.WHITE + " - remove reputation point");
        sender.sendMessage(ChatColor.YELLOW + "/rep = <name> <value>" + ChatColor.WHITE + " - set player reputation points");
        sender.sendMessage(ChatColor.YELLOW + "/rep ? <name>" + ChatColor.WHITE + " - show player reputation points");
        sender.sendMessage(ChatColor.YELLOW + "/rep !" + ChatColor.WHITE + " - Reputation rank");
    }
}
