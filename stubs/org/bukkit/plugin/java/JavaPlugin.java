// Stand-in of the server API for the build, the tests and the example server, with the host's loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {

    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    // Host part: creates the plug-in that plugin.yml on the classpath names, as the server does.
    public static JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, String> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, description.get("name"));
        // A plain logger named after the plug-in, unlike Bukkit's plug-in logger, which puts the
        // plug-in name in brackets before each message.
        plugin.logger = Logger.getLogger(description.get("name"));
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try {
            Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            File file = new File(dataFolder, "config.yml");
            try {
                config = new FileConfiguration(file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public Logger getLogger() {
        return logger;
    }
}
