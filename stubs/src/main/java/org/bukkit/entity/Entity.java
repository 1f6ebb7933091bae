// Spigot 1.8.8 API stand-in.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.util.Vector;

public interface Entity {
	Location getLocation();
	World getWorld();
	boolean teleport(Location l);
	void remove();
	boolean isDead();
	EntityType getType();
	Vector getVelocity();
	void setVelocity(Vector v);
}
