// Spigot 1.8.8 API stand-in.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.*;

public interface HumanEntity extends Entity {
	String getName();
	PlayerInventory getInventory();
	ItemStack getItemInHand();
	GameMode getGameMode();
	void setGameMode(GameMode m);
	InventoryView openInventory(Inventory i);
	void closeInventory();
	InventoryView getOpenInventory();
}
