// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
	private Location location;
	public PlayerRespawnEvent(Player p, Location l) { super(p); location = l; }
	public Location getRespawnLocation() { return location; }
	/**
	 * Accepts null; Bukkit rejects a null location.
	 */
	public void setRespawnLocation(Location l) { location = l; }
}
