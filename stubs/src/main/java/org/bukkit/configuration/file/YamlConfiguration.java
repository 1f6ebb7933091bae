// Spigot 1.8.8 API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import org.yaml.snakeyaml.*;

public class YamlConfiguration extends FileConfiguration {
	public String saveToString() {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String s = new Yaml(o).dump(values());
		return s.equals("{}\n") ? "" : s;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		try (InputStream in = new FileInputStream(file)) {
			return loadConfiguration(in);
		} catch (Exception e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration c = new YamlConfiguration();
		// A YAML error throws here; Bukkit logs it instead.
		Object o = new Yaml().load(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
		if (o instanceof Map) c.map = stringKeys((Map<?, ?>) o);
		return c;
	}

	private static Map<String, Object> stringKeys(Map<?, ?> m) {
		Map<String, Object> r = new LinkedHashMap<>();
		m.forEach((k, v) -> r.put(String.valueOf(k), v instanceof Map ? stringKeys((Map<?, ?>) v) : v));
		return r;
	}
}
