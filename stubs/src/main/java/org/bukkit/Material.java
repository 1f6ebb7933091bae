// Spigot 1.8.8 API stand-in.
package org.bukkit;

/**
 * Only a few of Bukkit's materials, with their ids.
 */
public enum Material {
	AIR(0), STONE(1), GRASS(2), CHEST(54), BOW(261), ARROW(262), WOOD_SWORD(268), STONE_SWORD(272), FEATHER(288), GOLD_HELMET(314),
	REDSTONE(331), PAPER(339), COMPASS(345), INK_SACK(351), MAP(358), SKULL_ITEM(397);
	private final int id;
	Material(int id) { this.id = id; }
	@Deprecated
	public int getId() { return id; }
	@Deprecated
	public static Material getMaterial(int id) { for (Material m : values()) if (m.id == id) return m; return null; }
}
