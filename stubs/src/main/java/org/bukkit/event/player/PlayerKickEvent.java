// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
	private final String reason;
	private boolean cancel;
	/**
	 * No leave message, unlike Bukkit's.
	 */
	public PlayerKickEvent(Player p, String reason) { super(p); this.reason = reason; }
	public String getReason() { return reason; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
