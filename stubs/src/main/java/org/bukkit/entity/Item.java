// Spigot 1.8.8 API stand-in.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
	ItemStack getItemStack();
}
