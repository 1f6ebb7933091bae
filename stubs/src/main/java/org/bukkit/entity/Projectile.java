// Spigot 1.8.8 API stand-in.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {
	ProjectileSource getShooter();
	void setShooter(ProjectileSource s);
	void setBounce(boolean d);
}
