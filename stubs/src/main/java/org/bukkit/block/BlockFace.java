// Spigot 1.8.8 API stand-in.
package org.bukkit.block;

public enum BlockFace {
	DOWN, UP;
	public int getModY() { return this == UP ? 1 : -1; }
}
