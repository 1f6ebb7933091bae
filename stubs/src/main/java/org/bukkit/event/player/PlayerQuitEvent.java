// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
	private String message;
	public PlayerQuitEvent(Player p, String m) { super(p); message = m; }
	public String getQuitMessage() { return message; }
	public void setQuitMessage(String m) { message = m; }
}
