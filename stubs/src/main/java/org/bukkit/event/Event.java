// Spigot 1.8.8 API stand-in.
package org.bukkit.event;

public abstract class Event {
	public String getEventName() { return getClass().getSimpleName(); }
	/**
	 * Returns null in this stub, where Bukkit declares it abstract.
	 */
	public HandlerList getHandlers() { return null; }
}
