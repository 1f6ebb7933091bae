// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
	/**
	 * Final here; Bukkit lets listeners change both with setters.
	 */
	private final Location from, to;
	private boolean cancel;
	public PlayerMoveEvent(Player p, Location from, Location to) { super(p); this.from = from; this.to = to; }
	public Location getFrom() { return from; }
	public Location getTo() { return to; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
