// Spigot 1.8.8 API stand-in.
package org.bukkit.potion;

/**
 * Only three types, keyed by name rather than id.
 */
public class PotionEffectType {
	public static final PotionEffectType SLOW = new PotionEffectType("SLOW");
	public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
	public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");
	private final String name;
	protected PotionEffectType(String name) { this.name = name; }
	public String getName() { return name; }
}
