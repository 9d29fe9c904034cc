/*
 * Drives the ReputationPoints plugin through the stub host and checks its files under
 * plugins/ReputationPoints. These are config.yml with language and time-limit, the messages file
 * for the chosen language, and reputation.dat and cache.dat written by SLAPI serialization. Each
 * start builds a new host on the same temporary folder, so starting twice in one test acts as a
 * server restart. Commands go in as "name: /rep word ..." lines, with alice as an op and bob not,
 * and the checks read the lines each sender received.
 */
package me.reputation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.Host;

public class ReputationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host host;
    private Player alice;
    private Player bob;

    private File data(String name) {
        return new File(folder.getRoot(), "plugins/ReputationPoints/" + name);
    }

    /**
     * Starts a host with the plugin, after writing config.yml when one is given.
     */
    private void start(String config) throws Exception {
        // Without a config the plugin writes its own; with one, the file is in place before
        // enable, so the plugin reads the edited values.
        if (config != null) {
            data("").mkdirs();
            Files.write(data("config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        host = new Host(folder.getRoot());
        host.load(getClass().getClassLoader());
        alice = host.join("alice", true);
        bob = host.join("bob", false);
    }

    private static String last(CommandSender sender) {
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    @Test
    public void firstEnableWritesConfigAndMessages() throws Exception {
        start(null);
        FileConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
        assertEquals("en", config.getString("language"));
        assertEquals(5, config.getInt("time-limit"));
        assertEquals("Reputation saved.", YamlConfiguration.loadConfiguration(data("messages_en.yml")).getString("info-saved"));
    }

    @Test
    public void editedConfigIsKeptAndLanguagePicksTheMessagesFile() throws Exception {
        start("language: de\n");
        FileConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
        assertEquals("de", config.getString("language"));
        // Only language was given, yet time-limit 5 is added to the saved file, and no English
        // messages file is written.
        assertEquals(5, config.getInt("time-limit"));
        assertFalse(data("messages_en.yml").exists());
        assertEquals("Reputation saved.", YamlConfiguration.loadConfiguration(data("messages_de.yml")).getString("info-saved"));
    }

    @Test
    public void disableWritesDatFilesAndEnableReadsThemBack() throws Exception {
        start(null);
        host.type("alice: /rep + bob");
        // Scores are not written per command; the .dat files appear only on disable or on /rep @.
        assertFalse(data("reputation.dat").exists());
        host.disable();
        assertTrue(data("cache.dat").exists());
        start(null);
        host.type("alice: /rep ? bob");
        // After the restart, both bob's score and the record that alice already gave to him are
        // back.
        assertEquals("bob has 1 reputation points.", last(alice));
        host.type("alice: /rep - bob");
        assertEquals(ChatColor.RED + "You have already given reputation to bob.", last(alice));
        host.disable();
        // A reputation.dat that cannot be deserialized must not stop the plugin, and its disable
        // leaves the file's bytes unchanged.
        byte[] broken = "not serialized".getBytes(StandardCharsets.UTF_8);
        Files.write(data("reputation.dat").toPath(), broken);
        start(null);
        host.disable();
        assertArrayEquals(broken, Files.readAllBytes(data("reputation.dat").toPath()));
    }

    @Test
    public void noWordOrAnUnknownWordShowsTheUsage() throws Exception {
        start(null);
        host.type("alice: /rep");
        assertEquals(7, alice.getMessages().size());
        assertEquals(ChatColor.YELLOW + "ReputationPoints v1.0", alice.getMessages().get(0));
        host.type("alice: /reputation what");
        // An unknown word prints the same seven usage lines as no word at all.
        assertEquals(alice.getMessages().subList(0, 7), alice.getMessages().subList(7, 14));
    }

    @Test
    public void addGivesAPointAndTellsBoth() throws Exception {
        start(null);
        host.type("alice: /rep add Bob");
        assertEquals("You gave a reputation point to bob.", last(alice));
        // Typed as "Bob", the name still finds bob, and he receives exactly one line.
        assertEquals(Arrays.asList("alice gave you a reputation point."), bob.getMessages());
        host.type("alice: /rep ? bob");
        assertEquals("bob has 1 reputation points.", last(alice));
    }

    @Test
    public void delTakesAPointAndTellsBoth() throws Exception {
        start(null);
        host.type("alice: /rep del bob");
        assertEquals("You took a reputation point from bob.", last(alice));
        assertEquals(Arrays.asList("alice took a reputation point from you."), bob.getMessages());
        host.type("alice: /rep show bob");
        assertEquals("bob has -1 reputation points.", last(alice));
    }

    @Test
    public void addAndDelRefusals() throws Exception {
        // time-limit counts minutes: 43200 / 60 = 720 h = 30 d, which matches the wait shown
        // below.
        start("time-limit: 43200\n");
        host.join("carol", false);
        host.type("bob: /rep + alice");
        host.type("bob: /rep - alice");
        // A non-op gets the same permission line for + and for -.
        assertEquals(Collections.nCopies(2, ChatColor.RED + "You do not have permission to do that."), bob.getMessages());
        host.type("alice: /rep +");
        assertEquals(ChatColor.RED + "Give the name of a player.", last(alice));
        host.type("alice: /rep - dave");
        assertEquals(ChatColor.RED + "That player is not online.", last(alice));
        host.type("alice: /rep + alice");
        assertEquals(ChatColor.RED + "You cannot give reputation to yourself.", last(alice));
        // Once alice has given to bob, a - on bob is refused as already given, not by the timer.
        host.type("alice: /rep + bob");
        host.type("alice: /rep - bob");
        assertEquals(ChatColor.RED + "You have already given reputation to bob.", last(alice));
        // carol is a new target, so the 30-day wait from the + on bob applies; the regex allows
        // for seconds passing since that +.
        host.type("alice: /rep - carol");
        List<String> messages = alice.getMessages();
        assertEquals("You must wait before you give reputation again.", messages.get(messages.size() - 2));
        assertTrue(last(alice), last(alice).matches("Time left: (29 d 23 h 59 m \\d+|30 d 0 h 0 m 0) s\\."));
        host.type("alice: /rep ? carol");
        // None of the refused commands recorded a score for carol.
        assertEquals("carol has 0 reputation points.", last(alice));
    }

    @Test
    public void showGivesTheNamedOrOwnPoints() throws Exception {
        start(null);
        // bob's + is refused for lack of permission, so alice stays at 0.
        host.type("bob: /rep + alice");
        host.type("alice: /rep + bob");
        host.type("alice: /rep ?");
        assertEquals("alice has 0 reputation points.", last(alice));
        // The console may use ?, and the reply echoes the name as typed, "BOB", while the score is
        // found regardless of case.
        host.type("/rep ? BOB");
        assertEquals(Arrays.asList("BOB has 1 reputation points."), host.getConsole().getMessages());
    }

    @Test
    public void setNeedsADigitValue() throws Exception {
        start(null);
        host.type("alice: /rep = bob 12");
        assertEquals("bob now has 12 reputation points.", last(alice));
        assertEquals(Arrays.asList("alice set your reputation to 12 points."), bob.getMessages());
        host.type("alice: /rep set bob");
        assertEquals(ChatColor.RED + "Give a value.", last(alice));
        // The value must be digits only, so -3 is refused as not a number and the score stays 12.
        host.type("alice: /rep = bob -3");
        assertEquals(ChatColor.RED + "The value must be a number.", last(alice));
        host.type("alice: /rep ? bob");
        assertEquals("bob has 12 reputation points.", last(alice));
    }

    @Test
    public void rankListsHighestFirstAndNrankLowestFirst() throws Exception {
        start(null);
        host.join("carol", false);
        host.type("alice: /rep = bob 3");
        // carol ends at 8 + 1 = 9 and bob at 3; alice never got a score, so the rank lists only
        // these two.
        host.type("alice: /rep = carol 8");
        host.type("alice: /rep + carol");
        alice.getMessages().clear();
        host.type("alice: /rep !");
        host.type("alice: /rep nrank");
        List<String> messages = alice.getMessages();
        assertEquals(Arrays.asList("Reputation rank", ChatColor.GRAY + "#1 " + ChatColor.WHITE + "carol : " + ChatColor.DARK_GREEN + 9,
                ChatColor.GRAY + "#2 " + ChatColor.WHITE + "bob : " + ChatColor.DARK_GREEN + 3), messages.subList(0, 3));
        // After the ranked lines comes the time the list was made, as digits shaped year-month-day
        // hour:minute.
        assertTrue(messages.get(3), messages.get(3).matches(ChatColor.GREEN + "List from \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // nrank lists lowest first; index 5 skips the five characters of the gray "#n " prefix,
        // section sign and code included, and 5 + 8 = 13 covers white plus "bob : ".
        assertEquals(ChatColor.WHITE + "bob : ", messages.get(5).substring(5, 13));
        assertEquals(ChatColor.WHITE + "carol : ", messages.get(6).substring(5, 15));
    }

    @Test
    public void saveWritesTheDatFilesAtOnce() throws Exception {
        start(null);
        host.type("alice: /rep + bob");
        // @ saves at once, without a disable, and the files read back through SLAPI as plain maps.
        host.type("alice: /rep @");
        assertEquals("Reputation saved.", last(alice));
        assertEquals(Collections.singletonMap("bob", 1), SLAPI.load(data("reputation.dat").getPath()));
        assertEquals(Collections.singletonMap("bob", Arrays.asList("alice")), SLAPI.load(data("cache.dat").getPath()));
    }
}
