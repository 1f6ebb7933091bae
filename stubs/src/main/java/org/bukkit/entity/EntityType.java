// Spigot 1.8.8 API stand-in.
package org.bukkit.entity;

public enum EntityType { PLAYER, ARROW, DROPPED_ITEM, PIG }
