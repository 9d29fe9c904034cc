// Stand-in for the Bukkit API, written for this project's own calls only: not the real server.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * What a plugin's plugin.yml says: its name, version, main class and commands with their aliases.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, List<String>> commands = new LinkedHashMap<String, List<String>>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream pluginYml) {
        Map<String, Object> yml = new Yaml().load(pluginYml);
        // A missing name, version or main becomes the text "null" here; Bukkit's
        // PluginDescriptionFile rejects such a plugin.yml as invalid.
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        main = String.valueOf(yml.get("main"));
        Map<String, Map<String, Object>> section = (Map<String, Map<String, Object>>) yml.get("commands");
        if (section != null) {
            for (Map.Entry<String, Map<String, Object>> command : section.entrySet()) {
                List<String> aliases = new ArrayList<String>();
                if (command.getValue() != null && command.getValue().get("aliases") != null) {
                    aliases.addAll((List<String>) command.getValue().get("aliases"));
                }
                commands.put(command.getKey(), aliases);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, List<String>> getCommands() {
        return commands;
    }
}
