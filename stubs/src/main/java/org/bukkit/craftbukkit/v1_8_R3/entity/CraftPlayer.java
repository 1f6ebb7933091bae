// Spigot 1.8.8 server stand-in.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.*;
import java.util.*;
import net.minecraft.server.v1_8_R3.*;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer.*;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.*;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftEntity implements Player {
	final CraftServer server;
	final String name;
	final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this::show));
	private final CraftInventory.CraftInventoryPlayer inventory = new CraftInventory.CraftInventoryPlayer();
	final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	String displayName;
	double health = 20;
	int food = 20;
	GameMode mode = GameMode.SURVIVAL;
	boolean allowFlight, flying, online = true;
	Scoreboard scoreboard;
	Inventory open;
	Player killer;
	final Spigot spigot = new Spigot() {
		public void respawn() {
			if (!dead) return;
			dead = false;
			health = food = 20;
			killer = null;
			effects.clear();
			PlayerRespawnEvent e = new PlayerRespawnEvent(CraftPlayer.this, server.getWorld("world").getSpawnLocation());
			server.callEvent(e);
			teleport(e.getRespawnLocation());
		}
	};

	public CraftPlayer(CraftServer server, String name, Location l) {
		super(EntityType.PLAYER, l);
		this.server = server;
		this.name = displayName = name;
		scoreboard = server.getMainScoreboard();
	}

	public EntityPlayer getHandle() { return handle; }
	public void show(String text) { server.out.println("[" + name + "] " + ChatColor.stripColor(text)); }
	public void sendMessage(String m) { show(m); }
	public String getName() { return name; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String n) { displayName = n == null ? name : n; }
	public boolean isOnline() { return online; }
	public void quit() { online = false; }
	public Player getPlayer() { return online ? this : null; }
	public boolean isOp() { return server.ops.contains(name); }
	public void setOp(boolean op) { if (op) server.ops.add(name); else server.ops.remove(name); }
	public boolean hasPermission(String node) { return isOp() || server.permissions(name).contains(node); }
	public double getHealth() { return health; }
	/**
	 * Fixed at 20 in this stub; in CraftBukkit it follows the player's max health, which
	 * setMaxHealth can change.
	 */
	public double getMaxHealth() { return 20; }
	public int getFoodLevel() { return food; }
	public void setFoodLevel(int f) { food = f; }
	public GameMode getGameMode() { return mode; }
	public boolean getAllowFlight() { return allowFlight; }
	public void setAllowFlight(boolean f) { allowFlight = f; flying &= f; }
	public boolean isFlying() { return flying; }
	/**
	 * Empty here, so walk speed is neither stored nor checked; CraftBukkit stores it and throws
	 * IllegalArgumentException outside -1 to 1.
	 */
	public void setWalkSpeed(float v) {}
	/**
	 * Empty here; CraftBukkit stores the flag.
	 */
	public void setCanPickupItems(boolean b) {}
	public Player getKiller() { return killer; }
	public CraftInventory.CraftInventoryPlayer getInventory() { return inventory; }
	public ItemStack getItemInHand() { return inventory.getItemInHand(); }
	public InventoryView openInventory(Inventory i) { open = i; return getOpenInventory(); }
	public void closeInventory() { open = null; }
	public boolean addPotionEffect(PotionEffect e) { return effects.putIfAbsent(e.getType(), e) == null; }
	public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
	public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
	public Scoreboard getScoreboard() { return scoreboard; }
	public void setScoreboard(Scoreboard s) { scoreboard = s; }
	public Spigot spigot() { return spigot; }
	/**
	 * Accepts any value here; CraftBukkit throws IllegalArgumentException for health below 0 or
	 * above the max health.
	 */
	public void setHealth(double h) { health = h; if (h <= 0) die(); }

	/**
	 * Fires no PlayerGameModeChangeEvent here, so no listener can cancel the change, unlike
	 * CraftBukkit.
	 */
	public void setGameMode(GameMode m) {
		if (m == mode) return;
		allowFlight = (mode = m) == GameMode.CREATIVE || m == GameMode.SPECTATOR;
		flying = m == GameMode.SPECTATOR;
	}

	public void setFlying(boolean f) {
		if (f && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		flying = f;
	}

	public void kickPlayer(String reason) {
		if (!online || !server.fire(new PlayerKickEvent(this, reason))) return;
		show("kicked: " + reason);
		server.quit(this);
	}

	/**
	 * Always builds an arrow whatever type is asked for, so a type an arrow can't be cast to fails
	 * in the cast; CraftBukkit spawns the requested type.
	 */
	public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
		Location eye = getLocation().add(0, 1.62, 0);
		CraftArrow a = new CraftArrow(eye, this);
		a.setVelocity(eye.getDirection().multiply(3));
		return type.cast(a);
	}

	public InventoryView getOpenInventory() {
		Inventory top = open == null ? inventory : open;

		return new InventoryView() {
			public Inventory getTopInventory() { return top; }
		};
	}

	public void tick() {
		effects.replaceAll((t, e) -> new PotionEffect(t, e.getDuration() - 1, e.getAmplifier()));
		effects.values().removeIf(e -> e.getDuration() <= 0);
	}

	public void sendPluginMessage(Plugin source, String channel, byte[] message) {
		if (!server.channels.contains(source.getName() + ":" + channel)) throw new IllegalArgumentException("Unregistered channel " + channel);
		String s = "plugin message " + channel + ":";
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
		try {
			while (in.available() > 0) s += " " + in.readUTF();
		} catch (IOException e) { /* not readUTF strings: shows what was read */ }
		show(s);
	}

	public void damage(Entity by, DamageCause cause, double amount) {
		EntityDamageEvent e = by == null ? new EntityDamageEvent(this, cause, amount) : new EntityDamageByEntityEvent(by, this, cause, amount);
		if (dead || !online || !server.fire(e)) return;
		Object k = by instanceof Projectile ? ((Projectile) by).getShooter() : by;
		if (k instanceof Player) killer = (Player) k;
		setHealth(Math.max(0, health - e.getDamage()));
	}

	private void die() {
		if (dead) return;
		dead = true;
		health = 0;
		List<ItemStack> drops = new ArrayList<>();
		for (ItemStack s : inventory.getContents()) if (s != null) drops.add(s);
		for (ItemStack s : inventory.getArmorContents()) if (s != null) drops.add(s);
		PlayerDeathEvent e = new PlayerDeathEvent(this, drops, name + " died");
		server.callEvent(e);
		inventory.clear();
		inventory.setArmorContents(null);
		if (e.getDeathMessage() != null) server.broadcastMessage(e.getDeathMessage());
	}

	public void look() {
		Location l = getLocation();
		show(String.format(Locale.ROOT, "look at %s %.1f %.1f %.1f below %s", l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getBlock().getRelative(org.bukkit.block.BlockFace.DOWN).getType()));
		show("look mode " + mode + " health " + health + " food " + food + " flying " + flying + " allowFlight " + allowFlight + (dead ? " dead" : ""));
		show("look inventory" + inventory.describe());
		show("look helmet " + CraftInventory.describe(inventory.getHelmet()));
		show("look open " + (open == null ? "none" : open.getTitle() + ":" + ((CraftInventory) open).describe()));
		String s = "look effects";
		for (PotionEffectType t : effects.keySet()) s += " " + t.getName();
		show(s);
		show("look team " + ((CraftScoreboard) scoreboard).teamOf(name));
		show("look sidebar " + ((CraftScoreboard) scoreboard).sidebar());
	}
}
