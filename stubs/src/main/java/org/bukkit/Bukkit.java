// Spigot 1.8.8 API stand-in.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;
	public static Server getServer() { return server; }
	/**
	 * Replaces any earlier server, while real Bukkit throws when the server is set a second time.
	 */
	public static void setServer(Server s) { server = s; }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static int getMaxPlayers() { return server.getMaxPlayers(); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
	public static int broadcastMessage(String m) { return server.broadcastMessage(m); }
	public static void shutdown() { server.shutdown(); }
	public static Inventory createInventory(InventoryHolder o, int size, String title) { return server.createInventory(o, size, title); }
}
