// Spigot 1.8.8 API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event implements Cancellable {
	private final HumanEntity who;
	private final Inventory inventory;
	private final int slot;
	private final ItemStack current;
	private boolean cancel;
	/**
	 * Takes the inventory and item directly; Bukkit reads both from an InventoryView.
	 */
	public InventoryClickEvent(HumanEntity who, Inventory i, int slot, ItemStack current) { this.who = who; inventory = i; this.slot = slot; this.current = current; }
	public HumanEntity getWhoClicked() { return who; }
	public Inventory getInventory() { return inventory; }
	public int getSlot() { return slot; }
	public ItemStack getCurrentItem() { return current; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
