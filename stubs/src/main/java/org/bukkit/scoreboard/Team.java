// Spigot 1.8.8 API stand-in.
package org.bukkit.scoreboard;

import java.util.Set;
import org.bukkit.OfflinePlayer;

public interface Team {
	String getName();
	String getPrefix();
	void setPrefix(String p);
	void addPlayer(OfflinePlayer p);
	boolean removePlayer(OfflinePlayer p);
	boolean hasPlayer(OfflinePlayer p);
	Set<OfflinePlayer> getPlayers();
}
