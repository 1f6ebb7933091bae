// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
	private Result result = Result.ALLOWED;
	private String message = "";
	public PlayerLoginEvent(Player p) { super(p); }
	public Result getResult() { return result; }
	public String getKickMessage() { return message; }
	public void allow() { result = Result.ALLOWED; message = ""; }
	public void disallow(Result r, String m) { result = r; message = m; }
	/**
	 * Only two of Bukkit's login results.
	 */
	public enum Result { ALLOWED, KICK_FULL }
}
