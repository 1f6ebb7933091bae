// Spigot 1.8.8 API stand-in.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

public class ProjectileHitEvent extends Event {
	private final Projectile entity;
	public ProjectileHitEvent(Projectile p) { entity = p; }
	public Projectile getEntity() { return entity; }
}
