// Spigot 1.8.8 API stand-in.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public interface Inventory {
	int getSize();
	String getTitle();
	ItemStack getItem(int i);
	void setItem(int i, ItemStack it);
	HashMap<Integer, ItemStack> addItem(ItemStack... i);
	void remove(Material m);
	void clear();
	ItemStack[] getContents();
}
