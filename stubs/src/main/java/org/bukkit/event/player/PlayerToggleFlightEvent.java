// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerToggleFlightEvent extends PlayerEvent implements Cancellable {
	private final boolean flying;
	private boolean cancel;
	public PlayerToggleFlightEvent(Player p, boolean flying) { super(p); this.flying = flying; }
	public boolean isFlying() { return flying; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
