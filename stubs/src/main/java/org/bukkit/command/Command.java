// Spigot 1.8.8 API stand-in.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
	private final String name, permission;
	private final List<String> aliases;
	protected Command(String name, String permission, List<String> aliases) { this.name = name; this.permission = permission; this.aliases = aliases; }
	public String getName() { return name; }
	/**
	 * Always the name here; Bukkit lets setLabel change it.
	 */
	public String getLabel() { return name; }
	public String getPermission() { return permission; }
	public List<String> getAliases() { return aliases; }
}
