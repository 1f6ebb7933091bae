// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final ItemStack item;
	private boolean cancel;
	/**
	 * No action or clicked block, unlike Bukkit's event.
	 */
	public PlayerInteractEvent(Player p, ItemStack i) { super(p); item = i; }
	public ItemStack getItem() { return item; }
	public boolean hasItem() { return item != null; }
	public Material getMaterial() { return item == null ? Material.AIR : item.getType(); }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
