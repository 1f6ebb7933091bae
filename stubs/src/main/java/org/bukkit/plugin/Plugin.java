// Spigot 1.8.8 API stand-in.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Extends only CommandExecutor; Bukkit's Plugin is a TabExecutor.
 */
public interface Plugin extends CommandExecutor {
	String getName();
	PluginDescriptionFile getDescription();
	Server getServer();
	File getDataFolder();
	FileConfiguration getConfig();
	Logger getLogger();
	PluginLoader getPluginLoader();
	boolean isEnabled();
	void onEnable();
	void onDisable();
}
