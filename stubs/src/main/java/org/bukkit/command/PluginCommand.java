// Spigot 1.8.8 API stand-in.
package org.bukkit.command;

import java.util.*;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owner;
	private CommandExecutor executor;

	public PluginCommand(String name, Map<String, Object> yml, Plugin owner) {
		super(name, (String) yml.get("permission"), new ArrayList<>());
		Object a = yml.get("aliases");
		// Reads aliases from the yml map; Bukkit's constructor takes only name and owner.
		for (Object o : a instanceof List ? (List<?>) a : a == null ? Collections.emptyList() : Arrays.asList(a)) getAliases().add(o.toString());
		this.owner = owner;
	}

	public Plugin getPlugin() { return owner; }
	public void setExecutor(CommandExecutor e) { executor = e; }
	public CommandExecutor getExecutor() { return executor == null ? owner : executor; }
}
