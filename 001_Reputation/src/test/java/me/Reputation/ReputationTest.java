/*
 * Drives the Reputation plugin through the stub host. Each test gets a fresh temporary folder,
 * loads the plugin, brings alice online as an op and bob as a non-op, then types commands as
 * "name: /command" lines. The checks read back the lines each sender received, or the YAML file
 * the plugin writes under plugins/Reputation. The tests cover permission registration, help, the
 * +, -, ? and = subcommands, console refusal, the ReputationAPI with its ReputationChangeEvent,
 * and scores surviving a restart.
 */
package me.Reputation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.Host;

public class ReputationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Host host;
    private Reputation plugin;
    private Player alice;
    private Player bob;

    @Before
    public void start() throws Exception {
        host = new Host(folder.getRoot());
        plugin = (Reputation) host.load(getClass().getClassLoader());
        // In the stub an op passes every permission check and anyone else fails all of them, so
        // alice is allowed everything and bob nothing.
        alice = host.join("alice", true);
        bob = host.join("bob", false);
    }

    /**
     * Rereads the file on each call, so a check sees what the plugin has written to disk; before
     * any write it is an empty configuration, where getInt gives 0.
     */
    private FileConfiguration saved() {
        return YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/Reputation/Reputation.yml"));
    }

    private static String last(CommandSender sender) {
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    @Test
    public void enableRegistersAndDisableRemovesThePermissions() {
        PluginManager manager = Bukkit.getServer().getPluginManager();
        List<String> names = Arrays.asList("Reputation.Give", "Reputation.Take", "Reputation.Set", "Reputation.Help", "Reputation.Who");
        for (String name : names) {
            assertNotNull(name, manager.getPermission(name));
        }
        host.disable();
        for (String name : names) {
            assertNull(name, manager.getPermission(name));
        }
    }

    @Test
    public void helpScreenForAnOpAndRefusalWithoutPermission() {
        host.type("alice: /reputation");
        assertEquals(7, alice.getMessages().size());
        assertEquals(ChatColor.GREEN + "- /reputation = <player> <reputation>: Sets a player's reputation", alice.getMessages().get(5));
        host.type("alice: /rep");
        // Seven help lines came from /reputation, then the same seven from the alias /rep: 7 + 7 =
        // 14.
        assertEquals(14, alice.getMessages().size());
        host.type("bob: /rep");
        assertEquals(Arrays.asList(ChatColor.DARK_RED + "You do not have permission to view Reputation Help Screen."), bob.getMessages());
    }

    @Test
    public void plusGivesOnePointSavedWithTheGiver() {
        host.type("alice: /rep + bob");
        assertEquals(ChatColor.GREEN + "You gave bob 1 positive reputation point.", last(alice));
        assertEquals(1, saved().getInt("bob.Reputation"));
        assertEquals(Arrays.asList("alice"), saved().getStringList("bob.GivenBy"));
    }

    @Test
    public void minusTakesOnePointSavedWithTheGiver() {
        // Names typed in another case still find the online players, and both the message and the
        // saved giver use their lowercase names.
        host.type("Alice: /rep - BOB");
        assertEquals(ChatColor.GREEN + "You gave bob 1 negative reputation point.", last(alice));
        assertEquals(-1, saved().getInt("bob.Reputation"));
        assertEquals(Arrays.asList("alice"), saved().getStringList("bob.GivenBy"));
    }

    @Test
    public void plusAndMinusRefusals() {
        host.type("alice: /rep + alice");
        assertEquals(ChatColor.RED + "You cannot give yourself Reputation.", last(alice));
        host.type("alice: /rep - carol");
        assertEquals(ChatColor.RED + "This player is not online.", last(alice));
        host.type("bob: /rep + alice");
        host.type("bob: /rep - alice");
        // Bob gets exactly these two lines, so each refusal ends the command before anything else
        // is sent.
        assertEquals(Arrays.asList(ChatColor.DARK_RED + "You do not have permission to give Reputation.",
                ChatColor.DARK_RED + "You do not have permission to take Reputation."), bob.getMessages());
        // After one + from alice, both the - and a second + on bob are refused, so the score stays
        // at 1.
        host.type("alice: /rep + bob");
        host.type("alice: /rep - bob");
        host.type("alice: /rep + bob");
        assertEquals(ChatColor.RED + "You can no longer give this player reputation.", last(alice));
        assertEquals(1, saved().getInt("bob.Reputation"));
        // The refused attempts on alice herself and on the offline carol wrote no entry for alice.
        assertFalse(saved().contains("alice"));
    }

    @Test
    public void whoShowsTheScoreAndFirstThreeGiversOfAnOfflineName() {
        ReputationAPI api = plugin.getInstance();
        // carol never comes online; the API sets her score and logs four givers by name.
        api.setRep("carol", 4);
        for (String giver : Arrays.asList("dan", "eve", "fay", "gus")) {
            api.logRep("carol", giver);
        }
        host.type("alice: /rep ? Carol");
        // The header echoes the name as typed, "Carol", while the lookup ignores case, and only
        // the first three givers in log order are listed.
        assertEquals(Arrays.asList("~~~ " + ChatColor.DARK_AQUA + "Carol" + ChatColor.WHITE + " ~~~",
                "Reputation: " + ChatColor.GREEN + 4, ChatColor.AQUA + "Given By Last:", "- dan", "- eve", "- fay", "~~~~~~~~~"),
                alice.getMessages());
        host.type("bob: /rep ? carol");
        assertEquals(ChatColor.DARK_RED + "You do not have permission to check Reputation.", last(bob));
    }

    @Test
    public void setChangesTheScore() {
        host.type("alice: /rep = bob 7");
        assertEquals(ChatColor.GREEN + "bob's new reputation is 7", last(alice));
        assertEquals(7, saved().getInt("bob.Reputation"));
        host.type("bob: /rep = bob 9");
        assertEquals(ChatColor.DARK_RED + "You do not have permission to set a Reputation.", last(bob));
        assertEquals(7, saved().getInt("bob.Reputation"));
    }

    @Test
    public void theConsoleIsRefused() {
        // A line with no "name:" prefix is typed by the console, which the plugin refuses because
        // it is not a player.
        host.type("/rep + bob");
        assertEquals(Arrays.asList(ChatColor.DARK_RED + "You can only use this command ingame."), host.getConsole().getMessages());
    }

    @Test
    public void apiReadsAndChangesByNameAndPlayerAndEventsCarryTheChange() {
        final List<ReputationChangeEvent> events = new ArrayList<ReputationChangeEvent>();
        ReputationChangeEvent.getHandlerList().register(new Listener() {
            @Override
            public void onEvent(Event event) {
                events.add((ReputationChangeEvent) event);
            }
        });
        Player carol = host.join("carol", true);
        host.type("alice: /rep + bob");
        host.type("carol: /rep - bob");
        // There is one event per accepted command: the player is the target, the cause is the
        // giver, and the change is +1, then -1.
        assertEquals(2, events.size());
        assertSame(bob, events.get(0).getPlayer());
        assertSame(alice, events.get(0).getCause());
        assertEquals(1, events.get(0).getRepChange());
        assertSame(carol, events.get(1).getCause());
        assertEquals(-1, events.get(1).getRepChange());

        ReputationAPI api = plugin.getInstance();
        assertEquals(Arrays.asList("alice", "carol"), api.getLog(bob));
        // Either name may differ in case; alice already gave bob a point, so she may not give
        // again.
        assertFalse(api.canRep("Bob", "Alice"));
        // Score trace: +1 - 1 = 0, then + 5 = 5, then - 2 = 3; the addRep with a giving player
        // then makes 5.
        api.addRep("bob", 5);
        api.takeRep("BOB", 2);
        assertEquals(3, api.getRep(bob));
        api.addRep(bob, 2, alice);
        assertEquals(5, api.getRep("bob"));
        // Only the addRep that names a giving player raised an event; the by-name add and take
        // raised none.
        assertEquals(3, events.size());
        api.setNewLog(bob, new ArrayList<String>());
        assertEquals(new ArrayList<String>(), api.getLog("bob"));
        // An unknown name has no log, giving null, yet its score reads as 0.
        assertNull(api.getLog("nobody"));
        assertEquals(0, api.getRep("nobody"));
    }

    @Test
    public void scoresAndLogsSurviveARestart() throws Exception {
        host.type("alice: /rep + bob");
        host.disable();
        // A second host on the same folder stands for a server restart, so only what the plugin
        // saved to disk carries over.
        Host restarted = new Host(folder.getRoot());
        Reputation again = (Reputation) restarted.load(getClass().getClassLoader());
        Player alice = restarted.join("alice", true);
        restarted.join("bob", false);
        assertEquals(1, again.getInstance().getRep("bob"));
        restarted.type("alice: /rep - bob");
        // The giver log came back too, so alice still may not rate bob after the restart.
        assertEquals(ChatColor.RED + "You can no longer give this player reputation.", last(alice));
    }
}
