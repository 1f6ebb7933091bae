// Spigot 1.8.8 API stand-in.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {
	boolean hasDisplayName();
	String getDisplayName();
	void setDisplayName(String n);
	boolean hasLore();
	List<String> getLore();
	void setLore(List<String> l);
}
