// Spigot 1.8.8 API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event implements Cancellable {
	private final HumanEntity entity;
	/**
	 * Final here; Bukkit's event also has setFoodLevel.
	 */
	private final int level;
	private boolean cancel;
	public FoodLevelChangeEvent(HumanEntity e, int level) { entity = e; this.level = level; }
	public HumanEntity getEntity() { return entity; }
	public int getFoodLevel() { return level; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
