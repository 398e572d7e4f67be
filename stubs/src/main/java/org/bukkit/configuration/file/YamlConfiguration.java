// Stand-in for the Bukkit server API (not the real server): a configuration read and written as
// YAML with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** A missing file gives an empty configuration; an unreadable one is logged and left empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                config.load(reader);
            } catch (IOException | YAMLException e) {
                Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (YAMLException e) {
            Bukkit.getServer().getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    private void load(Reader reader) {
        Object data = new Yaml().load(reader);
        // A document whose top level is not a map, such as a list or a plain value, is dropped
        // here without a log, where Bukkit reports it as a load error.
        if (data instanceof Map) {
            map.putAll(stringKeys((Map<?, ?>) data));
        }
    }

    private static Map<String, Object> stringKeys(Map<?, ?> data) {
        Map<String, Object> result = new LinkedHashMap<>();
        data.forEach((k, v) -> result.put(String.valueOf(k), v instanceof Map ? stringKeys((Map<?, ?>) v) : v));
        return result;
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = options().copyDefaults() && defaults != null ? merge(defaults.getValues(false), map) : map;
        if (values.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        return new Yaml(options).dump(values);
    }

    /** The defaults with the own values laid over them, section by section. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> own) {
        Map<String, Object> result = new LinkedHashMap<>(defaults);
        own.forEach((k, v) -> result.put(k, v instanceof Map && result.get(k) instanceof Map
                ? merge((Map<String, Object>) result.get(k), (Map<String, Object>) v) : v));
        return result;
    }
}
