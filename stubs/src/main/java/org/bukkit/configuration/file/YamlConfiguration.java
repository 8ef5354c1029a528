// Stand-in for the Bukkit server API, to build, run and test the plug-in here.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader in = Files.newBufferedReader(file.toPath())) {
                config.data = new Yaml().load(in);
            } catch (IOException | YAMLException e) {
                Logger.getLogger("Bukkit").warning("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }
}
