// Spigot 1.8.8 API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {
	private final Entity entity;
	private final DamageCause cause;
	private double damage;
	private boolean cancel;
	public EntityDamageEvent(Entity e, DamageCause c, double d) { entity = e; cause = c; damage = d; }
	public Entity getEntity() { return entity; }
	public DamageCause getCause() { return cause; }
	public double getDamage() { return damage; }
	public void setDamage(double d) { damage = d; }
	/**
	 * Only four of Bukkit's damage causes.
	 */
	public enum DamageCause { ENTITY_ATTACK, PROJECTILE, FALL, VOID }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
