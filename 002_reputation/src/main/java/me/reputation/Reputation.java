/*
 * Main plugin class: it owns the in-memory maps, loads and saves them, and provides the point,
 * cooldown, ranking and message helpers that the command executor calls. onEnable runs in a fixed
 * order: copy the default config if absent, read it into Config, write it back with defaults, load
 * both data maps, load messages, build the top list, then register the executor. Config.load must
 * precede loadMessages, since the messages file name uses LANG. Points and voter lists are keyed
 * by lowercased name and saved through SLAPI, while cooldowns stay in memory only.
 */
package me.reputation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Reputation extends JavaPlugin implements Listener {
    /**
     * Stays false if any step of onEnable throws, and onDisable saves only when it is true.
     */
    private boolean LOADED = false;
    /**
     * Static, so it is shared by all instances; only reloadRank sets it, and the commands read it
     * for the five-minute rebuild check and the shown date.
     */
    private static long lastRankTime;

    /**
     * Points per lowercased player name; names with no entry count as 0.
     */
    private HashMap<String, Integer> repoList = new HashMap<String, Integer>();
    /**
     * Maps each lowercased target name to the lowercased names of senders who have added or
     * removed a point for that target, without duplicates.
     */
    private HashMap<String, List<String>> cacheList = new HashMap<String, List<String>>();
    /**
     * Snapshot of up to ten highest totals in descending order; reloadRank replaces it.
     */
    private Map<String, Integer> rankList = new HashMap<String, Integer>();
    /**
     * Snapshot of up to ten lowest totals in ascending order; reloadNegativeRank replaces it.
     */
    private Map<String, Integer> negaList = new HashMap<String, Integer>();

    /**
     * Maps each lowercased sender name to the epoch millisecond until which that sender may not
     * add or remove. It is not written to disk, so cooldowns reset on restart.
     */
    private Map<String, Long> limitList = new HashMap<String, Long>();

    /**
     * getMessages loads these lazily if they are still null; messagesFile is fixed on the first
     * loadMessages call.
     */
    private FileConfiguration messages = null;
    private File messagesFile = null;

    @Override
    public void onEnable() {
        // Load configuration

        File configFile = new File(getDataFolder(), "config.yml");

        // Only a missing file gets the bundled copy, so user edits are kept; mkdirs creates the
        // data folder on first run.
        if (!configFile.exists()) {
            configFile.getParentFile().mkdirs();

            copy(getResource("config.yml"), configFile);
        }

        Config.load(this);

        // Writes the config back so that keys absent from the user's file are filled from the
        // defaults.
        saveOurConfig(configFile);

        loadDatFiles();
        loadMessages();
        saveMessages();
        reloadRank();

        // The executor is set only after the maps and messages are loaded.
        getCommand("reputation").setExecutor(new Repo(this));

        getLogger().info("Loaded " + repoList.size() + " reputation records");
        getLogger().info("Loaded " + cacheList.size() + " cache records");

        LOADED = true;
    }

    @Override
    public void onDisable() {
        if (LOADED) {
            saveDatFiles();
        }

        getLogger().info("Plugin disabled.");
    }

    /**
     * Copies the stream to the file in 1024-byte chunks until read returns -1. The try closes both
     * streams, and any failure is logged rather than thrown, so enable continues.
     */
    private void copy(InputStream in, File file) {
        if (in == null) getLogger().warning("Cannot copy, resource null");

        try (in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            getLogger().warning("Error copying resource: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Each file is read only if it is present. A missing file leaves the empty map from the field
     * initializer, so the first run starts with no data.
     */
    private void loadDatFiles() {
        File re = new File(getDataFolder(), "reputation.dat");
        if (re.exists()) {
            try {
                // Unchecked cast of a deserialized object; on failure the error is logged and the
                // enable stops, so disable does not save the empty map over the file.
                repoList = (HashMap<String, Integer>) SLAPI.load(getDataFolder() + "/reputation.dat");
            } catch (Exception e) {
                e.printStackTrace();
                getLogger().warning("Error: " + e.getMessage());
                throw new RuntimeException(e);
            }
        }


        File ca = new File(getDataFolder(), "cache.dat");
        if (ca.exists()) {
            try {
                cacheList = (HashMap<String, List<String>>) SLAPI.load(getDataFolder() + "/cache.dat");
            } catch (Exception e) {
                e.printStackTrace();
                getLogger().warning("Error: " + e.getMessage());
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Writes both maps by full path. A failure is logged and not rethrown, and because both writes
     * share one try, a failed first write skips the second.
     */
    public void saveDatFiles() {
        debug("Saving dat files...");
        try {
            SLAPI.save(repoList, getDataFolder() + "/reputation.dat");
            SLAPI.save(cacheList, getDataFolder() + "/cache.dat");
        } catch (Exception e) {
            e.printStackTrace();
            getLogger().warning("Error: " + e.getMessage());
        }
    }

    private void saveOurConfig(File file) {
        // copyHeader keeps the file's header comment, and copyDefaults makes save include default
        // values for keys not set in the file.
        getConfig().options().copyHeader(true);
        getConfig().options().copyDefaults(true);

        try {
            getConfig().save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private FileConfiguration getMessages() {
        if (messages == null) loadMessages();
        return messages;
    }

    /**
     * Reads messages_<LANG>.yml from the data folder, with the bundled English file as defaults
     * whatever LANG is, so any key missing from the chosen language falls back to English. A
     * missing file loads as empty, leaving every text to the defaults.
     */
    private void loadMessages() {
        // The file is chosen once; later calls reuse it even if LANG changes.
        if (messagesFile == null) {
            messagesFile = new File(getDataFolder(), "messages_" + Config.LANG + ".yml");
        }

        messages = YamlConfiguration.loadConfiguration(messagesFile);

        // Look for defaults in the jar
        InputStream defConfigStream = this.getResource("messages_en.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            messages.setDefaults(defConfig);
        }
    }

    public HashMap<String, List<String>> getCacheList() {
        return cacheList;
    }

    public HashMap<String, Integer> getRepoList() {
        return repoList;
    }

    public Map<String, Integer> getRankList() {
        return rankList;
    }

    public Map<String, Integer> getNegativeList() {
        return negaList;
    }

    /**
     * Looks up a message by key in the language file, falling back to the English defaults.
     */
    public String getLoc(String string) {
        return getMessages().getString(string);
    }

    /**
     * Colors the text red only for players, and always returns false so callers can end with a
     * return of this call.
     */
    public boolean showError(CommandSender sender, String text) {
        if (sender != null) {
            if (sender instanceof Player) sender.sendMessage(ChatColor.RED + text);
            else sender.sendMessage(text);
        }
        return false;
    }

    /**
     * Writes the language file back with the default keys filled in, so the first run creates
     * messages_<LANG>.yml from the English texts.
     */
    private void saveMessages() {
        if (messages == null || messagesFile == null) return;
        try {
            getMessages().options().copyHeader(true);
            getMessages().options().copyDefaults(true);
            getMessages().save(messagesFile);
        } catch (IOException ex) {
            getLogger().warning("Could not save config to " + messagesFile + ex);
        }
    }

    public void debug(String text) {
        if (Config.DEBUG) getLogger().info(text);
    }

    /**
     * Returns false only when the sender's lowercased name is already in the target's voter list;
     * a target with no list, or an empty one, accepts anyone. Both names are lowercased, so
     * differences in letter case do not count.
     */
    public boolean canGiveRepo(CommandSender sender, Player player) {
        String plName = player.getName().toLowerCase();
        String seName = sender.getName().toLowerCase();
        if (cacheList.containsKey(plName)) {
            List<String> list = cacheList.get(plName);
            if (list != null) {
                if (!list.isEmpty()) {
                    if (list.contains(seName)) return false;
                }
            }
        }

        return true;
    }

    /**
     * Adds value to the target's total, records the sender in the target's voter list, and starts
     * the sender's cooldown. Example: a target at 3 receiving -1 is stored as 2, and with LIMIT 5
     * the sender's end time becomes now plus 300000 ms.
     */
    public void giveRepo(CommandSender sender, Player player, int value) {
        String plName = player.getName().toLowerCase();
        String seName = sender.getName().toLowerCase();
        int old = (repoList.containsKey(plName) ? repoList.get(plName) : 0);
        repoList.put(plName, old + value);

        // add cache
        List<String> list = new ArrayList<String>();
        if (cacheList.containsKey(plName)) {
            list = cacheList.get(plName);
            cacheList.remove(plName);
        }
        if (!list.contains(seName)) list.add(seName);
        cacheList.put(plName, list);

        if (limitList.containsKey(seName)) limitList.remove(seName);
        // The long literal keeps LIMIT times 60000 in long arithmetic, so a large LIMIT does not
        // overflow int.
        limitList.put(seName, System.currentTimeMillis() + (Config.LIMIT * 60000L));

        return;
    }

    /**
     * Looks up the lowercased name but prints the name as given; names with no record show 0.
     */
    public void showRepo(CommandSender sender, String name) {
        String plName = name.toLowerCase();
        int repo = (repoList.containsKey(plName) ? repoList.get(plName) : 0);

        String msg = getLoc("info-repo");
        msg = msg.replace("%name%", name);
        msg = msg.replaceAll("%points%", String.valueOf(repo));

        sender.sendMessage(msg);
    }

    /**
     * True only for a non-empty string made wholly of characters that Character.isDigit accepts,
     * which include digits of other scripts; a minus sign or a space makes it false.
     */
    public boolean isDigit(String text) {
        if (text == null || text.isEmpty()) return false;

        boolean result = true;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (!Character.isDigit(chars[i])) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Overwrites the total regardless of the old value, then tells the sender and the target; both
     * messages use plain names, not display names.
     */
    public void setRepo(CommandSender sender, Player player, int value) {
        String plName = player.getName().toLowerCase();
        repoList.put(plName, value);

        String msg1 = getLoc("info-repo-set");
        msg1 = msg1.replace("%name%", player.getName());
        msg1 = msg1.replaceAll("%points%", String.valueOf(value));

        String msg2 = getLoc("info-repo-seted");
        msg2 = msg2.replace("%name%", sender.getName());
        msg2 = msg2.replaceAll("%points%", String.valueOf(value));

        sender.sendMessage(msg1);
        player.sendMessage(msg2);
    }

    public static long getLastRankTime() {
        return lastRankTime;
    }

    /**
     * Rebuilds the top list: sort all totals highest first, copy the first ten into a HashMap,
     * then sort again, because the HashMap loses that order. Example: with 12 recorded players the
     * two lowest are left out, and with fewer than ten all are kept. It also stamps lastRankTime,
     * which drives the commands' five-minute check.
     */
    public void reloadRank() {
        lastRankTime = System.currentTimeMillis();

        Map<String, Integer> tmpMap = new HashMap<String, Integer>();

        Map<String, Integer> sortedMapDesc = sortByComparator(getRepoList(), false);

        rankList.clear();

        int c = 0;
        for (Map.Entry<String, Integer> e : sortedMapDesc.entrySet()) {
            tmpMap.put(e.getKey(), e.getValue());
            c++;
            if (c >= 10) break;
        }

        rankList = sortByComparator(tmpMap, false);
    }

    /**
     * Same as reloadRank but lowest first. It takes the ten lowest totals whatever their sign, so
     * it can list positive totals, and it does not update lastRankTime.
     */
    public void reloadNegativeRank() {
        Map<String, Integer> tmpMap = new HashMap<String, Integer>();

        Map<String, Integer> sortedMapAsc = sortByComparator(getRepoList(), true);

        negaList.clear();

        int c = 0;
        for (Map.Entry<String, Integer> e : sortedMapAsc.entrySet()) {
            tmpMap.put(e.getKey(), e.getValue());
            c++;
            if (c >= 10) break;
        }

        negaList = sortByComparator(tmpMap, true);
    }

    /**
     * Sorts by value, lowest first when ascending and highest first otherwise; ties keep the source
     * map's iteration order, since Collections.sort is stable.
     */
    private static Map<String, Integer> sortByComparator(Map<String, Integer> unsortMap, final boolean ascending)
    {

        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(unsortMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>()
        {
            @Override
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2)
            {
                // The descending branch swaps the operands instead of negating the result.
                if (ascending)
                {
                    return o1.getValue().compareTo(o2.getValue());
                }
                else
                {
                    return o2.getValue().compareTo(o1.getValue());

                }
            }
        });

        // Maintaining insertion order with the help of LinkedHashMap
        Map<String, Integer> sortedMap = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, Integer> entry : list)
        {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * True only while LIMIT is positive and the sender's stored end time is still in the future; a
     * sender with no entry reads 0 and passes. Example: an end time set to now plus 300000 ms,
     * checked 60 s later, gives true.
     */
    public boolean haveTimeLimit(CommandSender sender) {
        String name = sender.getName().toLowerCase();

        long nextTime = (limitList.containsKey(name) ? limitList.get(name) : 0);
        if (Config.LIMIT > 0 && nextTime > System.currentTimeMillis()) return true;
        return false;
    }

    /**
     * Sends nothing if the end time has already passed; otherwise it splits the remaining whole
     * seconds into days, hours, minutes and seconds.
     */
    public void showLimitMessage(CommandSender sender) {
        String name = sender.getName().toLowerCase();

        long nextTime = (limitList.containsKey(name) ? limitList.get(name) : 0);

        if (nextTime > System.currentTimeMillis()) {
            // Integer division drops the leftover milliseconds. Example: 250999 ms left gives 250
            // s, which becomes 0 days, 0 hours, 4 minutes and 10 seconds.
            long remainingTime = ((nextTime - System.currentTimeMillis()) / 1000);

            int days = (int) (remainingTime / 86400);
            remainingTime %= 86400;
            int hours = (int) (remainingTime / 3600);
            remainingTime %= 3600;
            int minutes = (int) (remainingTime / 60);
            remainingTime %= 60;

            String msg = getLoc("info-time-possible");

            // replaceAll reads each placeholder as a regular expression; the % signs have no
            // special meaning there, so they match literally.
            msg = msg.replaceAll("%d%", String.valueOf(days));
            msg = msg.replaceAll("%h%", String.valueOf(hours));
            msg = msg.replaceAll("%m%", String.valueOf(minutes));
            msg = msg.replaceAll("%s%", String.valueOf(remainingTime));

            sender.sendMessage(getLoc("info-time-limit"));
            sender.sendMessage(msg);
        }
    }


}
