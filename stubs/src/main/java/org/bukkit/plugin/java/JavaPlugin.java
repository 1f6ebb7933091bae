// Spigot 1.8.8 API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
	private JavaPluginLoader loader;
	private PluginDescriptionFile description;
	private URLClassLoader classLoader;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;
	private final List<PluginCommand> commands = new ArrayList<>();
	boolean enabled;

	public JavaPlugin() {
		Object[] p = JavaPluginLoader.pending.get();
		// Created outside the loader, the plug-in keeps every field null; Spigot's constructor
		// throws instead.
		if (p == null) return;
		loader = (JavaPluginLoader) p[0];
		description = (PluginDescriptionFile) p[1];
		classLoader = (URLClassLoader) p[2];
		dataFolder = new File(loader.folder, getName());
		logger = new Logger(getName(), null) {
			public void log(LogRecord r) { r.setMessage("[" + getName() + "] " + r.getMessage()); getServer().getLogger().log(r); }
		};

		description.getCommands().forEach((k, v) -> commands.add(new PluginCommand(k, v, this)));
	}

	public final String getName() { return description.getName(); }
	public final PluginDescriptionFile getDescription() { return description; }
	public final Server getServer() { return loader.server; }
	public final File getDataFolder() { return dataFolder; }
	public final Logger getLogger() { return logger; }
	public final PluginLoader getPluginLoader() { return loader; }
	public final boolean isEnabled() { return enabled; }
	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public PluginCommand getCommand(String name) {
		for (PluginCommand c : commands) if (c.getName().equalsIgnoreCase(name) || c.getAliases().stream().anyMatch(name::equalsIgnoreCase)) return c;
		return null;
	}

	public InputStream getResource(String file) {
		URL u = classLoader.findResource(file);
		try {
			return JavaPluginLoader.open(u != null ? u : classLoader.getResource(file));
		} catch (IOException | NullPointerException e) {
			return null;
		}
	}

	public FileConfiguration getConfig() { if (config == null) reloadConfig(); return config; }

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream in = getResource("config.yml");
		if (in != null) config.setDefaults(YamlConfiguration.loadConfiguration(in));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}

	public void saveDefaultConfig() {
		File f = new File(dataFolder, "config.yml");
		if (!f.exists()) try (InputStream in = getResource("config.yml")) {
			dataFolder.mkdirs();
			Files.copy(in, f.toPath());
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}
}
