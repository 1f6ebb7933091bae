// Spigot 1.8.8 API stand-in.
package org.bukkit;

public class WorldCreator {
	private final String name;
	public WorldCreator(String name) { this.name = name; }
	public String name() { return name; }
}
