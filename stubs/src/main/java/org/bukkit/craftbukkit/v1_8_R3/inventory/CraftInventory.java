// Spigot 1.8.8 server stand-in.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.*;
import org.bukkit.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftInventory implements Inventory {
	final ItemStack[] items;
	final String title;
	public CraftInventory(int size, String title) { items = new ItemStack[size]; this.title = title; }
	static ItemStack copy(ItemStack s) { return s == null || s.getType() == Material.AIR ? null : s.clone(); }
	public int getSize() { return items.length; }
	public String getTitle() { return title; }
	public ItemStack getItem(int i) { return items[i]; }
	public void setItem(int i, ItemStack s) { items[i] = copy(s); }
	public void clear() { Arrays.fill(items, null); }
	public ItemStack[] getContents() { return items.clone(); }

	public static String describe(ItemStack s) {
		String n = s == null ? null : s.getItemMeta().getDisplayName();
		return s == null ? "none" : s.getType() + " x" + s.getAmount() + (n == null ? "" : " \"" + ChatColor.stripColor(n) + "\"");
	}

	public String describe() {
		String r = "";
		for (int i = 0; i < items.length; i++) if (items[i] != null) r += " " + i + ":" + describe(items[i]);
		return r;
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int n = 0; n < add.length; n++) {
			ItemStack s = add[n].clone();
			for (int pass = 0; pass < 2; pass++)
				for (int i = 0; i < items.length && s.getAmount() > 0; i++) {
					if (pass == 0 ? items[i] == null || !items[i].isSimilar(s) : items[i] != null) continue;
					if (pass == 1) (items[i] = s.clone()).setAmount(0);
					// Caps every stack at 64 in this stub; Bukkit uses each item's own max stack
					// size, such as 16 for snowballs.
					int m = Math.max(0, Math.min(s.getAmount(), 64 - items[i].getAmount()));
					items[i].setAmount(items[i].getAmount() + m);
					s.setAmount(s.getAmount() - m);
				}
			if (s.getAmount() > 0) left.put(n, s);
		}
		return left;
	}

	public void remove(Material m) { for (int i = 0; i < items.length; i++) if (items[i] != null && items[i].getType() == m) items[i] = null; }

	public static class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
		final ItemStack[] armor = new ItemStack[4];
		int held;
		public CraftInventoryPlayer() { super(36, "container.inventory"); }
		public ItemStack getItemInHand() { return getItem(held) == null ? new ItemStack(Material.AIR, 0) : getItem(held); }
		public int getHeldItemSlot() { return held; }
		public ItemStack getHelmet() { return armor[3]; }
		public void setHelmet(ItemStack s) { armor[3] = copy(s); }
		public ItemStack[] getArmorContents() { return armor.clone(); }

		public void setHeldItemSlot(int slot) {
			if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
			held = slot;
		}

		public void setArmorContents(ItemStack[] a) { for (int i = 0; i < 4; i++) armor[i] = a == null || i >= a.length ? null : copy(a[i]); }
	}

	public static class CraftMetaItem implements ItemMeta {
		String name;
		List<String> lore;
		public boolean hasDisplayName() { return name != null && !name.isEmpty(); }
		public String getDisplayName() { return name; }
		public void setDisplayName(String n) { name = n; }
		public boolean hasLore() { return lore != null && !lore.isEmpty(); }
		public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
		public void setLore(List<String> l) { lore = l == null ? null : new ArrayList<>(l); }
		public boolean equals(Object o) { return o instanceof CraftMetaItem && Objects.equals(name, ((CraftMetaItem) o).name) && Objects.equals(lore, ((CraftMetaItem) o).lore); }
		public int hashCode() { return Objects.hash(name, lore); }

		public CraftMetaItem copy() {
			CraftMetaItem m = new CraftMetaItem();
			m.name = name;
			m.setLore(lore);
			return m;
		}
	}
}
