// Spigot 1.8.8 API stand-in.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends Event {
	private final Player player;
	private final List<ItemStack> drops;
	private String message;
	public PlayerDeathEvent(Player p, List<ItemStack> drops, String m) { player = p; this.drops = drops; message = m; }
	public Player getEntity() { return player; }
	public List<ItemStack> getDrops() { return drops; }
	/**
	 * Ignores the value in this stub; Bukkit stores it for getDroppedExp.
	 */
	public void setDroppedExp(int exp) {}
	public String getDeathMessage() { return message; }
	public void setDeathMessage(String m) { message = m; }
}
