// Spigot 1.8.8 API stand-in.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private boolean copy;
	FileConfigurationOptions() {}
	public FileConfigurationOptions copyDefaults(boolean value) { copy = value; return this; }
	public boolean copyDefaults() { return copy; }
}
