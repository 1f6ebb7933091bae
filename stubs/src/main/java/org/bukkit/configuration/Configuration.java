// Spigot 1.8.8 API stand-in.
package org.bukkit.configuration;

public interface Configuration {
	Object get(String p);
	void setDefaults(Configuration d);
	Configuration getDefaults();
}
