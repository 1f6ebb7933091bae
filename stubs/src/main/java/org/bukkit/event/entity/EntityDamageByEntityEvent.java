// Spigot 1.8.8 API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;
	public EntityDamageByEntityEvent(Entity by, Entity e, DamageCause c, double d) { super(e, c, d); damager = by; }
	public Entity getDamager() { return damager; }
}
