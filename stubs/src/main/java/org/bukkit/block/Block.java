// Spigot 1.8.8 API stand-in.
package org.bukkit.block;

import org.bukkit.*;

public interface Block {
	Material getType();
	void setType(Material m);
	Block getRelative(BlockFace f);
	int getX();
	int getY();
	int getZ();
	World getWorld();
}
