// Spigot 1.8.8 API stand-in.
package org.bukkit;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;

public interface World {
	String getName();
	Location getSpawnLocation();
	List<Entity> getEntities();
	List<Player> getPlayers();
	void playEffect(Location l, Effect e, int d);
	Item dropItemNaturally(Location l, ItemStack i);
	void setWeatherDuration(int d);
	int getWeatherDuration();
	Block getBlockAt(int x, int y, int z);
}
