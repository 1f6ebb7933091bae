// Spigot 1.8.8 API stand-in.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event implements Cancellable {
	private final World world;
	private final boolean to;
	private boolean cancel;
	public WeatherChangeEvent(World w, boolean to) { world = w; this.to = to; }
	public World getWorld() { return world; }
	public boolean toWeatherState() { return to; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
