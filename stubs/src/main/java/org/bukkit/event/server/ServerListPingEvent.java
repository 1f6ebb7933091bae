// Spigot 1.8.8 API stand-in.
package org.bukkit.event.server;

import org.bukkit.event.Event;

public class ServerListPingEvent extends Event {
	private final int players, max;
	private String motd;
	/**
	 * Unlike Spigot's, this constructor takes no client address.
	 */
	public ServerListPingEvent(String motd, int players, int max) { this.motd = motd; this.players = players; this.max = max; }
	public String getMotd() { return motd; }
	public void setMotd(String m) { motd = m; }
	public int getNumPlayers() { return players; }
	public int getMaxPlayers() { return max; }
}
