// Spigot 1.8.8 API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.configuration.Configuration;

@SuppressWarnings("unchecked")
public abstract class FileConfiguration implements Configuration {
	Map<String, Object> map = new LinkedHashMap<>();
	private Configuration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	public void setDefaults(Configuration d) { defaults = d; }
	public Configuration getDefaults() { return defaults; }
	public FileConfigurationOptions options() { return options; }
	public boolean contains(String path) { return get(path) != null; }
	public String getString(String path) { return get(path) == null ? null : get(path).toString(); }
	/**
	 * A numeric string gives 0 here, whereas Bukkit parses it into a number.
	 */
	public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }
	public double getDouble(String path) { return get(path) instanceof Number ? ((Number) get(path)).doubleValue() : 0; }
	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }
	public abstract String saveToString();

	public Object get(String path) {
		Object o = map;
		for (String k : path.split("\\.")) o = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
		return o == null && defaults != null ? defaults.get(path) : o;
	}

	public List<String> getStringList(String path) {
		List<String> l = new ArrayList<>();
		if (get(path) instanceof List) for (Object e : (List<?>) get(path)) if (e != null && !(e instanceof Map || e instanceof List)) l.add(e.toString());
		return l;
	}

	public void set(String path, Object value) {
		String[] k = path.split("\\.");
		Map<String, Object> m = map;
		for (int i = 0; i < k.length - 1; i++) {
			if (!(m.get(k[i]) instanceof Map)) {
				if (value == null) return;
				m.put(k[i], new LinkedHashMap<>());
			}
			m = (Map<String, Object>) m.get(k[i]);
		}
		if (value == null) m.remove(k[k.length - 1]);
		else m.put(k[k.length - 1], value);
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes("UTF-8"));
	}

	Map<String, Object> values() {
		return options.copyDefaults() && defaults instanceof FileConfiguration ? merge(((FileConfiguration) defaults).map, map) : map;
	}

	private static Map<String, Object> merge(Map<String, Object> d, Map<String, Object> own) {
		Map<String, Object> r = new LinkedHashMap<>(d);
		own.forEach((k, v) -> r.put(k, v instanceof Map && r.get(k) instanceof Map ? merge((Map<String, Object>) r.get(k), (Map<String, Object>) v) : v));
		return r;
	}
}
