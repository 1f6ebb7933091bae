// Spigot 1.8.8 API stand-in.
package org.bukkit.entity;

public interface Arrow extends Projectile {}
