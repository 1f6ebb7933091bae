// Spigot 1.8.8 API stand-in.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public final class PluginDescriptionFile {
	private final Map<String, Object> yml;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(InputStream in) {
		yml = (Map<String, Object>) new Yaml().load(in);
		if (yml.get("commands") instanceof Map)
			((Map<Object, Object>) yml.get("commands")).forEach((k, v) -> commands.put(k.toString(), v instanceof Map ? (Map<String, Object>) v : new HashMap<>()));
	}

	/**
	 * A missing key gives the text null here; Spigot rejects such a file when it is read.
	 */
	public String getName() { return String.valueOf(yml.get("name")); }
	public String getMain() { return String.valueOf(yml.get("main")); }
	public String getVersion() { return String.valueOf(yml.get("version")); }
	public Map<String, Map<String, Object>> getCommands() { return commands; }
}
