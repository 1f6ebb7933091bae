// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
	public PlayerLoginEvent(Player p) { super(p); }
}
