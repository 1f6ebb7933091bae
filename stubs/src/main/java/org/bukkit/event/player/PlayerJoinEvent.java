// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
	private String message;
	public PlayerJoinEvent(Player p, String m) { super(p); message = m; }
	public String getJoinMessage() { return message; }
	public void setJoinMessage(String m) { message = m; }
}
