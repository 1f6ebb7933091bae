// Spigot 1.8.8 API stand-in.
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.*;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender, ProjectileSource {
	String getDisplayName();
	void setDisplayName(String n);
	void kickPlayer(String m);
	double getHealth();
	void setHealth(double h);
	double getMaxHealth();
	int getFoodLevel();
	void setFoodLevel(int v);
	boolean getAllowFlight();
	void setAllowFlight(boolean f);
	boolean isFlying();
	void setFlying(boolean v);
	void setWalkSpeed(float v);
	void setCanPickupItems(boolean p);
	Player getKiller();
	boolean addPotionEffect(PotionEffect e);
	void removePotionEffect(PotionEffectType t);
	Collection<PotionEffect> getActivePotionEffects();
	boolean hasPotionEffect(PotionEffectType t);
	Scoreboard getScoreboard();
	void setScoreboard(Scoreboard s);
	void sendPluginMessage(Plugin s, String c, byte[] m);
	Spigot spigot();

	class Spigot {
		public void respawn() { throw new UnsupportedOperationException("Not supported yet."); }
	}
}
