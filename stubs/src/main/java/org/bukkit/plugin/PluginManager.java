// Spigot 1.8.8 API stand-in.
package org.bukkit.plugin;

import org.bukkit.event.*;

public interface PluginManager {
	void registerEvents(Listener l, Plugin p);
	void callEvent(Event e);
	boolean isPluginEnabled(String n);
}
