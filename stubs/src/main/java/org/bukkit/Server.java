// Spigot 1.8.8 API stand-in.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
	World getWorld(String n);
	World createWorld(WorldCreator c);
	Player getPlayer(String n);
	Collection<? extends Player> getOnlinePlayers();
	int getMaxPlayers();
	BukkitScheduler getScheduler();
	PluginManager getPluginManager();
	ScoreboardManager getScoreboardManager();
	Messenger getMessenger();
	Logger getLogger();
	int broadcastMessage(String m);
	void shutdown();
	Inventory createInventory(InventoryHolder o, int s, String t);
}
