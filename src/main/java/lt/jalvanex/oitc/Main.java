/*
 * Runs a One In The Chamber round on a single server. onEnable loads the config files, registers
 * listeners and commands, picks a title class by server version, opens MySQL if enabled, and loads
 * each arena's world into the vote tables. Lobby players vote and pick kits through inventory
 * menus built here. timerToStart counts down, patikrinimas fixes the map, and startGame spreads
 * players over spawn points and moves the stage to 2. Kills, lives and kits live in maps keyed by
 * player name, while the living and spectators teams on one shared scoreboard decide who still
 * plays. endGame saves stats and stops the server five seconds later.
 */
package lt.jalvanex.oitc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.WorldCreator;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

/**
 * The plugin. One server runs one round: lobby (stage 0), pre-game (1), game (2) and end (3).
 */
public class Main extends JavaPlugin {
	String oitc = ChatColor.DARK_AQUA + "[OITC] " + ChatColor.RESET;
	Lang lang = new Lang(this);
	Locations locs = new Locations(this);
	MySQL sql = new MySQL(this);
	Calc calc = new Calc(this);
	/**
	 * Checked against null before every database use (table creation, stats upload, top-10
	 * hologram), so the round still runs without a connection.
	 */
	Connection conn;
	Logger log;
	NMS nms;
	int gamemode;
	String arenaname = "NOT_SETED";
	boolean hasHolographic;
	List<String> top10 = new ArrayList<String>();
	/**
	 * Compared against 2 by patikra, so the end-of-round check only fires once the pre-game
	 * countdown has finished.
	 */
	int stage;
	/**
	 * Seconds left in whichever countdown is running: the lobby countdown in timerToStart, then
	 * the five-second start countdown in startGame.
	 */
	int waittime;
	/**
	 * Task id of the running repeating task, which that task uses to cancel itself.
	 */
	int timer;
	/**
	 * Stays null until patikrinimas picks the arena; the lobby countdown checks this to choose
	 * only once.
	 */
	String map;
	// arena per /vote number, votes per arena, world per arena
	HashMap<Integer, String> map_ids = new HashMap<Integer, String>();
	HashMap<String, Integer> votes = new HashMap<String, Integer>();
	HashMap<String, String> map_world = new HashMap<String, String>();
	// kit, kills this round and lives per player name
	HashMap<String, String> kit = new HashMap<String, String>();
	HashMap<String, Integer> kills = new HashMap<String, Integer>();
	HashMap<String, Integer> hps = new HashMap<String, Integer>();
	Scoreboard board;
	Team living;
	Team spectators;
	boolean isStarted;

	@Override
	public void onEnable() {
		log = getLogger();
		saveDefaultConfig();
		// The language file is loaded before anything calls text(), which reads its keys.
		lang.reloadCustomConfig();
		lang.copyDefaults();
		lang.saveCustomConfig();
		locs.reloadCustomConfig();
		locs.copyDefaults();
		locs.saveCustomConfig();
		gamemode = getConfig().getInt("game-mode");
		// Set before listeners and commands are registered, which may reach the plugin through
		// Game.
		Game.plugin = this;
		getServer().getPluginManager().registerEvents(new Events(this), this);
		Commands commands = new Commands(this);
		for (String command : getDescription().getCommands().keySet())
			getCommand(command).setExecutor(commands);
		// Needed before sendPlayerToServer can send on the BungeeCord channel.
		getServer().getMessenger().registerOutgoingPluginChannel(this,
				"BungeeCord");
		// Titles go through the class written for the server's version, named after the last
		// part of the server's package, such as v1_8_R3.
		String version = getServer().getClass().getPackage().getName();
		try {
			nms = (NMS) Class.forName(
					"lt.jalvanex.oitc.NMS_"
							+ version.substring(version.lastIndexOf('.') + 1))
					.newInstance();
		} catch (Exception e) {
			log.warning("No titles for " + version + ": " + e);
		}
		if (getConfig().getBoolean("MySQL.enable")) {
			sql.openConnection();
			// createTable runs only when conn is non-null after openConnection.
			if (conn != null)
				sql.createTable();
		}
		hasHolographic = getServer().getPluginManager().isPluginEnabled(
				"HolographicDisplays");
		board = Bukkit.getScoreboardManager().getNewScoreboard();
		living = board.registerNewTeam("living");
		living.setPrefix(ChatColor.GREEN.toString());
		spectators = board.registerNewTeam("spectators");
		spectators.setPrefix(ChatColor.GRAY + "[Spectator] ");
		// Ids start at 1 in list order, which are the numbers players type with /vote, and every
		// arena starts with 0 votes.
		int id = 1;
		for (String arena : locs.getCustomConfig().getStringList("Arenas.List")) {
			map_ids.put(id++, arena);
			votes.put(arena, 0);
			map_world.put(arena,
					locs.getCustomConfig().getString("Arenas." + arena + ".world"));
			// Loading the world here lets location() find it by name with Bukkit.getWorld during
			// the round.
			getServer().createWorld(new WorldCreator(map_world.get(arena)));
		}
		// The hologram is only built when stats are enabled, HolographicDisplays is present and
		// the database connection is open.
		if (getConfig().getBoolean("Stats.enable") && hasHolographic && conn != null)
			showTop10(new Location(Bukkit.getWorld(getConfig().getString(
					"Stats.location.WORLD")), getConfig().getDouble(
					"Stats.location.X"), getConfig().getDouble("Stats.location.Y"),
					getConfig().getDouble("Stats.location.Z"), (float) getConfig()
							.getDouble("Stats.location.YAW"), (float) getConfig()
							.getDouble("Stats.location.PITCH")), getConfig()
					.getString("Stats.name"));
		stage = 0;
		waittime = getConfig().getInt("waittime");
	}

	@Override
	public void onDisable() {
		for (Player p : Bukkit.getOnlinePlayers())
			uploadStats(p);
		sql.closeConnection();
	}

	/**
	 * Joins the words after the sub-command, so {"setname", "Big", "Hall"} gives "Big Hall".
	 */
	public String buildString(String[] args, String separator) {
		StringBuilder builder = new StringBuilder();
		for (int i = 1; i < args.length; i++) {
			if (i > 1)
				builder.append(separator);
			builder.append(args[i]);
		}
		return builder.toString();
	}

	/**
	 * The top-10 hologram: the title, then one numbered line per name from the database.
	 */
	public void showTop10(Location location, String title) {
		Hologram hologram = HologramsAPI.createHologram(this, location);
		hologram.insertTextLine(0,
				ChatColor.translateAlternateColorCodes('&', title));
		sql.getTOP10();
		Integer n = 1;
		for (String name : top10) {
			hologram.insertTextLine(n, ChatColor.AQUA + n.toString() + ". " + name);
			n++;
		}
	}

	String text(String key) {
		// Turns '&' colour codes from lang.yml into real colours, so "&bHi" becomes aqua "Hi".
		return ChatColor.translateAlternateColorCodes('&', lang.getCustomConfig()
				.getString(key));
	}

	ItemStack named(ItemStack item, String name, String... lore) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		// Lore is only replaced when at least one line is given; otherwise the item keeps its
		// lore.
		if (lore.length > 0)
			meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}

	Location location(String world, String path) {
		FileConfiguration c = locs.getCustomConfig();
		// Coordinates use the lower-case keys x, y and z, while rotation uses upper-case YAW and
		// PITCH under the same path.
		return new Location(Bukkit.getWorld(world), c.getDouble(path + ".x"),
				c.getDouble(path + ".y"), c.getDouble(path + ".z"),
				(float) c.getDouble(path + ".YAW"),
				(float) c.getDouble(path + ".PITCH"));
	}

	void sendTitle(Player p, String title, String subtitle) {
		if (nms != null)
			nms.sendTitle(p, 10, 40, 10, title, subtitle);
	}

	public void giveHubTool(Player p) {
		// Slot 8 holds the hub item, slot 0 the vote item and slot 1 the kit item; each item type
		// is a numeric id from the config.
		p.getInventory().setItem(8,
				named(new ItemStack(getConfig().getInt("hub-item")), text("hubItemName")));
	}

	public void giveVotingTool(Player p) {
		p.getInventory().setItem(0,
				named(new ItemStack(getConfig().getInt("vote-item")), text("voteItemName")));
	}

	public void giveKitTool(Player p) {
		p.getInventory().setItem(1,
				named(new ItemStack(getConfig().getInt("kit-item")), text("kitItemName")));
	}

	/**
	 * Bow, sword and one arrow. The Killer kit has a stone sword in place of the wooden one, and
	 * the Destroyer kit one more arrow.
	 */
	public void giveItems(Player p) {
		String playerKit = getPlayerKit(p);
		p.getInventory().addItem(
				new ItemStack(playerKit.equals("Killer") ? Material.STONE_SWORD
						: Material.WOOD_SWORD), new ItemStack(Material.BOW),
				new ItemStack(Material.ARROW, playerKit.equals("Destroyer") ? 2 : 1));
	}

	public String getPlayerKit(Player p) {
		String playerKit = kit.get(p.getName());
		// Players who never chose a kit get "None", so giveItems gives them the plain wooden sword
		// and one arrow.
		return playerKit == null ? "None" : playerKit;
	}

	public Inventory Kits(Player p) {
		Inventory inv = Bukkit.createInventory(null, 9, text("kitItemName"));
		inv.setItem(0, kitItem(p, Material.STONE_SWORD, "Killer"));
		inv.setItem(1, kitItem(p, Material.ARROW, "Destroyer"));
		inv.setItem(2, kitItem(p, Material.FEATHER, "Ghost"));
		return inv;
	}

	ItemStack kitItem(Player p, Material type, String name) {
		return named(new ItemStack(type),
				text("kit" + name + "Name")
						+ " "
						+ text(p.hasPermission("oitc.kit." + name.toLowerCase()) ? "kitUnlocked"
								: "kitLocked"), text("kit" + name + "Lore"));
	}

	public Inventory votingInv() {
		// Rows are map_ids.size() / 9 + 1, so 2 arenas give one row of 9 slots and 9 arenas give
		// two rows of 18.
		Inventory inv = Bukkit.createInventory(null, 9 * (map_ids.size() / 9 + 1),
				text("voteItemName"));
		for (String arena : map_ids.values())
			inv.addItem(named(new ItemStack(Material.MAP), ChatColor.AQUA + arena));
		return inv;
	}

	public void waitingScore() {
		Objective objective = sidebar("votes", "votesTitle");
		// Every arena's score is overwritten with its current vote total on each call, so the
		// sidebar always shows the full map.
		for (Map.Entry<String, Integer> entry : votes.entrySet())
			objective.getScore(entry.getKey()).setScore(entry.getValue());
	}

	Objective sidebar(String name, String title) {
		Objective objective = board.getObjective(name);
		// The objective is created once and then reused; its title and sidebar slot are only set
		// on creation.
		if (objective == null) {
			objective = board.registerNewObjective(name, "dummy");
			objective.setDisplayName(text(title));
			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		}
		return objective;
	}

	public void topKills(Player p) {
		p.setScoreboard(board);
	}

	public void scoreKills(Player k) {
		// Uses the same call that giveReward uses for points and endGame uses for a win; the
		// sidebar then shows the value held in kills.
		calc.addPoints(k, 0, 1, 0);
		sidebar("kills", "killsTitle").getScore(k.getName()).setScore(
				kills.get(k.getName()));
	}

	public String getLeader() {
		String leader = null;
		// Returns null when nobody has kills; on a tie the entry met first in the map's iteration
		// order stays leader.
		for (Map.Entry<String, Integer> entry : kills.entrySet())
			if (leader == null || entry.getValue() > kills.get(leader))
				leader = entry.getKey();
		return leader;
	}

	public void giveReward(Player p, int points) {
		calc.addPoints(p, points, 0, 0);
		p.sendMessage(oitc + text("reward").replaceAll("%n", String.valueOf(points)));
	}

	public void uploadStats(Player p) {
		if (conn != null)
			sql.insertAllInfo(p.getName(), calc.getPoints(p),
					calc.getKills(p.getName()), calc.getWins(p.getName()));
	}

	public void sendPlayerToServer(Player p, String server) {
		// The BungeeCord message is the string "Connect" followed by the target server's name,
		// both written in UTF form.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF("Connect");
			out.writeUTF(server);
		} catch (IOException e) {
			log.warning("Cannot send " + p.getName() + " to " + server + ": " + e);
		}
		p.sendPluginMessage(this, "BungeeCord", bytes.toByteArray());
	}

	public void clearPlayer(Player p) {
		p.getInventory().clear();
		// An array of four nulls empties all four armour slots.
		p.getInventory().setArmorContents(new ItemStack[4]);
		for (PotionEffect effect : p.getActivePotionEffects())
			p.removePotionEffect(effect.getType());
		p.setHealth(20);
		p.setFoodLevel(20);
	}

	public void addSpectator(Player p) {
		spectators.addPlayer(p);
		clearPlayer(p);
		p.setAllowFlight(true);
		p.setFlying(true);
		// Lasts Integer.MAX_VALUE ticks, so the invisibility stays for the rest of the round.
		p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY,
				Integer.MAX_VALUE, 1));
		p.getInventory().setItem(0,
				named(new ItemStack(Material.COMPASS), text("teleporterItemName")));
		giveHubTool(p);
	}

	public Inventory Teleporter() {
		Inventory inv = Bukkit.createInventory(null, 27, text("teleporterItemName"));
		// One head item per living player, named after that player; 27 slots hold up to 27 heads.
		for (OfflinePlayer o : living.getPlayers())
			inv.addItem(named(new ItemStack(Material.SKULL_ITEM, 1, (short) 3),
					o.getName()));
		return inv;
	}

	public void removePlayerFromGame(Player p) {
		// Team membership and all three per-player maps are cleared, while votes are taken back
		// separately in removePlayerVotes.
		living.removePlayer(p);
		spectators.removePlayer(p);
		kills.remove(p.getName());
		hps.remove(p.getName());
		kit.remove(p.getName());
	}

	/**
	 * Takes back the vote of a leaving player, with the weight that the vote had.
	 */
	public void removePlayerVotes(Player p) {
		// Commands.haveVoted maps a voter's name to the arena chosen, and removing the entry lets
		// that player vote again.
		String voted = Commands.haveVoted.remove(p.getName());
		if (voted != null) {
			votes.put(voted, votes.get(voted)
					- (p.hasPermission("oitc.vote.3") ? 3 : p
							.hasPermission("oitc.vote.2") ? 2 : 1));
			waitingScore();
		}
	}

	/**
	 * Chooses the arena with the most votes, or a random one when nobody voted.
	 */
	public void patikrinimas() {
		// A later arena only replaces the current pick with strictly more votes, so with Alpha 4
		// and Beta 2 the pick is Alpha.
		for (String arena : votes.keySet())
			if (map == null || votes.get(arena) > votes.get(map))
				map = arena;
		if (votes.get(map) == 0)
			map = map_ids.get(new Random().nextInt(map_ids.size()) + 1);
		Bukkit.broadcastMessage(oitc + text("chosenMap").replaceAll("%m", map));
	}

	/**
	 * The lobby countdown, one step a second. It stops and starts over when players drop below
	 * minplayers.
	 */
	public void timerToStart() {
		timer = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				if (Bukkit.getOnlinePlayers().size() < getConfig().getInt("minplayers")) {
					Bukkit.getScheduler().cancelTask(timer);
					waittime = getConfig().getInt("waittime");
					isStarted = false;
					Bukkit.broadcastMessage(oitc + text("notEnoughPlayers"));
					return;
				}
				// The map is fixed at ten seconds left at the latest, so the broadcast names it
				// before the players are moved.
				if (waittime <= 10 && map == null)
					patikrinimas();
				// At 0 the game starts before any announcement, so with waittime 20 the messages
				// come at 20, 10, 5, 4, 3, 2 and 1.
				if (waittime == 0) {
					Bukkit.getScheduler().cancelTask(timer);
					startGame();
					return;
				}
				if (waittime % 10 == 0 || waittime <= 5)
					Bukkit.broadcastMessage(oitc
							+ text("timeLeft").replaceAll("%t", String.valueOf(waittime)));
				waittime--;
			}
		}, 0, 20);
	}

	/**
	 * Stage 1 puts every living player on the arena's spawn points in turn, and stage 2 begins
	 * five seconds later.
	 */
	void startGame() {
		stage = 1;
		int counter = locs.getCustomConfig().getInt("Arenas." + map + ".counter");
		int spawn = 0;
		for (OfflinePlayer o : living.getPlayers()) {
			Player p = Bukkit.getPlayer(o.getName());
			// Spawn points cycle from 1 to counter; with counter 2 three players get points 1, 2
			// and 1.
			spawn = spawn % counter + 1;
			p.teleport(location(map_world.get(map), "Arenas." + map + "." + spawn));
			clearPlayer(p);
			giveItems(p);
			// Every player starts the round at 0 on the kills sidebar.
			sidebar("kills", "killsTitle").getScore(p.getName()).setScore(0);
		}
		waittime = 5;
		timer = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {
				for (Player p : Bukkit.getOnlinePlayers())
					if (waittime > 0)
						sendTitle(p, ChatColor.GOLD.toString() + waittime, text("startingSubtitle"));
					else
						sendTitle(p, text("startTitle"), text("startSubtitle"));
				// The title runs six ticks, showing 5 down to 1 and then the start title; stage 2
				// begins on the tick that shows the start title.
				if (waittime-- == 0) {
					Bukkit.getScheduler().cancelTask(timer);
					stage = 2;
				}
			}
		}, 0, 20);
	}

	public void checkForKills(Player k) {
		// Ends the round as soon as the player's kills reach kills-to-win from the config.
		if (kills.get(k.getName()) >= getConfig().getInt("kills-to-win"))
			endGame(k);
	}

	/**
	 * In stage 2 the round ends when one living player, or none, is left.
	 */
	public void patikra() {
		if (stage == 2 && living.getPlayers().size() <= 1)
			endGame(living.getPlayers().isEmpty() ? null : Bukkit.getPlayer(living
					.getPlayers().iterator().next().getName()));
	}

	void endGame(Player winner) {
		stage = 3;
		if (winner != null) {
			calc.addPoints(winner, 0, 0, 1);
			giveReward(winner, getConfig().getInt("money-for-win"));
			Bukkit.broadcastMessage(oitc + text("winMsg").replaceAll("%p", winner.getName()));
			for (Player p : Bukkit.getOnlinePlayers())
				sendTitle(p, text("winTitle").replaceAll("%p", winner.getName()), null);
		}
		// Stats are saved for all online players right away, before the delayed shutdown.
		for (Player p : Bukkit.getOnlinePlayers())
			uploadStats(p);
		Bukkit.getScheduler().runTaskLater(this, new Runnable() {
			@Override
			public void run() {
				// A hub-name of "none" in any letter case keeps players on this server until it
				// stops.
				if (!getConfig().getString("hub-name").equalsIgnoreCase("none"))
					for (Player p : Bukkit.getOnlinePlayers())
						sendPlayerToServer(p, getConfig().getString("hub-name"));
				Bukkit.shutdown();
			}
		}, 100);
	}
}
