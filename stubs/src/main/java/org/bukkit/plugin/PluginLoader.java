// Spigot 1.8.8 API stand-in.
package org.bukkit.plugin;

public interface PluginLoader {
	void enablePlugin(Plugin p);
	void disablePlugin(Plugin p);
}
