// Spigot 1.8.8 API stand-in.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private CraftMetaItem meta;
	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }
	public ItemStack(Material type, int amount, short damage) { this.type = type; this.amount = amount; durability = damage; }
	@Deprecated
	public ItemStack(int type) { this(Material.getMaterial(type)); }
	public Material getType() { return type; }
	@Deprecated
	public int getTypeId() { return type.getId(); }
	public int getAmount() { return amount; }
	public void setAmount(int a) { amount = a; }
	public short getDurability() { return durability; }
	public void setDurability(short d) { durability = d; }
	/**
	 * Only a display name or lore counts here; Spigot counts any non-empty meta.
	 */
	public boolean hasItemMeta() { return meta != null && (meta.hasDisplayName() || meta.hasLore()); }
	public ItemMeta getItemMeta() { return meta == null ? new CraftMetaItem() : meta.copy(); }
	/**
	 * Always true here; Spigot gives false for meta that does not fit the item type.
	 */
	public boolean setItemMeta(ItemMeta m) { meta = m == null ? null : ((CraftMetaItem) m).copy(); return true; }
	public boolean isSimilar(ItemStack s) { return s != null && type == s.type && durability == s.durability && Objects.equals(getItemMeta(), s.getItemMeta()); }
	public ItemStack clone() { ItemStack s = new ItemStack(type, amount, durability); s.setItemMeta(meta); return s; }
}
