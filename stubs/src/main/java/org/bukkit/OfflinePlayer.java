// Spigot 1.8.8 API stand-in.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();
	boolean isOnline();
	Player getPlayer();
}
