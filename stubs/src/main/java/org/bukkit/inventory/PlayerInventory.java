// Spigot 1.8.8 API stand-in.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
	ItemStack getItemInHand();
	int getHeldItemSlot();
	void setHeldItemSlot(int s);
	ItemStack getHelmet();
	void setHelmet(ItemStack h);
	ItemStack[] getArmorContents();
	void setArmorContents(ItemStack[] i);
}
