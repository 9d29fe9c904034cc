// Stand-in for the Minecraft server: starts the plugins and hands them the lines typed on its input.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Start: java -jar stubs.jar PLUGIN.jar... then type "join NAME [op]", "NAME: /rep ..." or
 * "/rep ..." (the console), a line at a time. The plugins are disabled at the end of input.
 */
public class Host {
    private final Server server = new Server();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

    /**
     * @param folder the folder that holds plugins/, where each plugin has its data folder
     */
    public Host(File folder) {
        this.folder = folder;
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("."));
        for (String jar : args) {
            host.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Host.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            host.type(line);
        }
        host.disable();
    }

    /**
     * Creates the main class that the loader's plugin.yml names, and enables it; as on a server, a
     * failed enable is logged and the plugin is still disabled at the end.
     */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        // Bukkit catches any Throwable from onEnable; here an Error is not caught and ends the
        // host.
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            Logger.getLogger("Host").log(Level.SEVERE, "Error in enabling " + description.getName(), e);
        }
        return plugin;
    }

    public Player join(String name, boolean op) {
        return server.join(name, op);
    }

    public CommandSender getConsole() {
        return console;
    }

    public void type(String line) {
        String text = line.trim();
        String[] words = text.split("\\s+");
        if (words[0].equals("join") && words.length > 1) {
            join(words[1], words.length > 2 && words[2].equals("op"));
            return;
        }
        CommandSender sender = console;
        int colon = text.indexOf(':');
        if (!text.startsWith("/") && colon > 0) {
            sender = server.getPlayer(text.substring(0, colon).trim());
            text = text.substring(colon + 1).trim();
        }
        if (sender == null || !text.startsWith("/")) {
            System.out.println("[host] not understood (is the player online?): " + line);
            return;
        }
        words = text.substring(1).split("\\s+");
        PluginCommand command = findCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        // A failure here is only logged; a Bukkit server also tells the sender that an internal
        // error occurred.
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            Logger.getLogger("Host").log(Level.SEVERE, "Error in the command: " + line, e);
        }
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : plugins) {
            for (String name : plugin.getDescription().getCommands().keySet()) {
                PluginCommand command = plugin.getCommand(name);
                if (command.getName().equalsIgnoreCase(label) || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
                    return command;
                }
            }
        }
        return null;
    }

    public void disable() {
        // Plugins are disabled in load order here; Bukkit disables them in reverse.
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }
}
