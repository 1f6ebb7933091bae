/*
 * Bukkit listener that enforces the rules of a staged arena game. It locks down blocks, item drops
 * and pickups, hunger and inventory moves, sends joining players to the lobby or to spectating,
 * and handles map voting and kit choice through inventory clicks. It also counts kills and lives
 * when a player dies. Most handlers branch on plugin.stage; the MOTD keys tie 0 to the lobby, 1 to
 * starting, 2 to playing and 3 to ending. Shared state sits on the Main instance (hps for
 * remaining lives, kills, votes, kit, and the living and spectators groups) and in the static
 * Commands.adminmode and Commands.haveVoted maps, all keyed by player name. A death lowers hps and
 * may move the player to spectators; a forced respawn one tick later picks a spawn, and addEffects
 * gives items or spectator state one tick after that.
 */
package lt.jalvanex.oitc;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import lt.jalvanex.events.PlayerKillEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class Events implements Listener {
	/**
	 * Main instance that holds all game state and helpers; every handler reads or changes state
	 * through it.
	 */
	Main plugin;

	public Events(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onArrowHit(ProjectileHitEvent e) {
		// Any arrow is removed as soon as it lands or hits, so arrows never pile up in the arena
		// or get picked up again.
		if (e.getEntity() instanceof Arrow)
			((Arrow) e.getEntity()).remove();
	}

	@EventHandler
	public void onFoodChange(FoodLevelChangeEvent e) {
		// Hunger never changes for anyone, in any stage.
		e.setCancelled(true);
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		// adminmode holds a Boolean per name, so the null check comes first: a name that was never
		// toggled has no entry and counts as not in admin mode. Only a stored true lets the break
		// go through.
		if (Commands.adminmode.get(e.getPlayer().getName()) != null
				&& Commands.adminmode.get(e.getPlayer().getName()))
			return;
		e.setCancelled(true);
	}

	@EventHandler
	public void onPlace(BlockPlaceEvent e) {
		// Same admin-mode test as block breaking: only players with a stored true in adminmode may
		// place blocks.
		if (Commands.adminmode.get(e.getPlayer().getName()) != null
				&& Commands.adminmode.get(e.getPlayer().getName()))
			return;
		e.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onLeave(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Stats are uploaded before the player is taken out of the game, so they are read while
		// the player's entries still exist.
		plugin.uploadStats(p);
		plugin.removePlayerFromGame(p);
		plugin.removePlayerVotes(p);
		// During play (stage 2), patikra is called after the player is removed, so the remaining
		// players are checked without the one who left.
		if (plugin.stage == 2) {
			plugin.patikra();
		}
	}

	@EventHandler
	public void onKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		// Unlike a quit, a kick here only removes the player from the game and then calls patikra
		// while playing; stats and votes are not touched.
		plugin.removePlayerFromGame(p);
		if (plugin.stage == 2) {
			plugin.patikra();
		}
	}

	@EventHandler
	public void onInvClick(InventoryClickEvent e) {
		// Players in creative mode bypass every rule below, including the movable-items lock.
		Player p = (Player) e.getWhoClicked();
		if (p.getGameMode() == GameMode.CREATIVE)
			return;
		ItemStack clickedItem = e.getCurrentItem();
		// The movable-items check runs before the null check, so with it off even clicks on empty
		// slots are cancelled.
		if (!plugin.getConfig().getBoolean("movable-items"))
			e.setCancelled(true);
		if (clickedItem == null)
			return;
		// A skull's display name is read as an online player's name. Clicking it teleports the
		// clicker to that player, and nothing happens when the name is missing or the player is
		// offline. The method does not return afterwards, so the skull still goes through the kit
		// and map checks below.
		if (clickedItem.getType() == Material.SKULL_ITEM) {
			e.setCancelled(true);
			if (!clickedItem.getItemMeta().hasDisplayName()
					|| Bukkit.getPlayer(clickedItem.getItemMeta().getDisplayName()) == null)
				return;
			p.teleport(Bukkit.getPlayer(
					clickedItem.getItemMeta().getDisplayName()).getLocation());
			p.sendMessage(plugin.oitc
					+ ChatColor.translateAlternateColorCodes(
							'&',
							plugin.lang
									.getCustomConfig()
									.getString("onTeleport")
									.replaceAll("%p",
											clickedItem.getItemMeta()
													.getDisplayName())));
		}
		// A kit item is recognised only when its display name contains both the translated kit
		// name and the translated kitUnlocked text, so a locked kit's icon with the same name
		// selects nothing. The choice is stored in plugin.kit under the player's name, and a later
		// selection overwrites it.
		if (clickedItem.hasItemMeta()) {
			if (clickedItem.getItemMeta().hasDisplayName()) {
				String clickedItemName = clickedItem.getItemMeta()
						.getDisplayName();
				// KIT KILLER
				if (clickedItemName
						.contains(ChatColor.translateAlternateColorCodes('&',
								plugin.lang.getCustomConfig().getString(
										"kitKillerName")))
						&& clickedItemName
								.contains(ChatColor.translateAlternateColorCodes(
										'&',
										plugin.lang.getCustomConfig().getString(
												"kitUnlocked")))) {
					e.setCancelled(true);
					plugin.kit.put(p.getName(), "Killer");
					p.sendMessage(ChatColor.translateAlternateColorCodes(
							'&',
							plugin.lang
									.getCustomConfig()
									.getString("kitWasSelected")
									.replaceAll("%k", "Killer")));
				}
				// KIT DESTROYER
				if (clickedItemName
						.contains(ChatColor.translateAlternateColorCodes('&',
								plugin.lang.getCustomConfig().getString(
										"kitDestroyerName")))
						&& clickedItemName
								.contains(ChatColor.translateAlternateColorCodes(
										'&',
										plugin.lang.getCustomConfig().getString(
												"kitUnlocked")))) {
					e.setCancelled(true);
					plugin.kit.put(p.getName(), "Destroyer");
					p.sendMessage(ChatColor.translateAlternateColorCodes(
							'&',
							plugin.lang
									.getCustomConfig()
									.getString("kitWasSelected")
									.replaceAll("%k", "Destroyer")));
				}
				// KIT GHOST
				if (clickedItemName
						.contains(ChatColor.translateAlternateColorCodes('&',
								plugin.lang.getCustomConfig().getString(
										"kitGhostName")))
						&& clickedItemName
								.contains(ChatColor.translateAlternateColorCodes(
										'&',
										plugin.lang.getCustomConfig().getString(
												"kitUnlocked")))) {
					e.setCancelled(true);
					plugin.kit.put(p.getName(), "Ghost");
					p.sendMessage(ChatColor.translateAlternateColorCodes(
							'&',
							plugin.lang
									.getCustomConfig()
									.getString("kitWasSelected")
									.replaceAll("%k", "Ghost")));
				}
			}
		}
		// A map item starts a vote only in the lobby stage, before plugin.map is set, and only if
		// the player has no entry in haveVoted. Each failure case sends its own error message
		// instead.
		if (clickedItem.getType() == Material.MAP) {
			if (clickedItem.hasItemMeta()) {
				e.setCancelled(true);
				if (plugin.stage == 0) {
					if (plugin.map == null) {
						if (Commands.haveVoted.get(p.getName()) == null) {
							String arena = ChatColor
									.stripColor(clickedItem.getItemMeta()
											.getDisplayName());
							if (arena != null) {
								// Vote weight comes from permissions, checked from highest down.
								// With oitc.vote.3 a click adds 3; with only oitc.vote.2 it adds
								// 2; anyone else adds 1. If an arena stands at 4 and an
								// oitc.vote.2 player clicks it, it goes to 6, and %n in
								// successVote shows 6.
								if (p.hasPermission("oitc.vote.3")) {
									plugin.votes.put(
											arena,
											plugin.votes.get(arena) + 3);
								} else if (p.hasPermission("oitc.vote.2")) {
									plugin.votes.put(
											arena,
											plugin.votes.get(arena) + 2);
								} else {
									plugin.votes.put(
											arena,
											plugin.votes.get(arena) + 1);
								}
								// Storing the arena in haveVoted is what blocks a second vote.
								// waitingScore is then called so the waiting display reflects the
								// new count before the confirmation is sent.
								Commands.haveVoted.put(p.getName(), arena);
								plugin.waitingScore();
								p.sendMessage(plugin.oitc
										+ ChatColor.translateAlternateColorCodes(
												'&',
												plugin.lang
														.getCustomConfig()
														.getString(
																"successVote"))
												.replaceAll("%m", arena)
												.replaceAll(
														"%n",
														plugin.votes.get(
																arena)
																.toString()));
							} else {
								p.sendMessage(plugin.oitc
										+ ChatColor.translateAlternateColorCodes(
												'&',
												plugin.lang
														.getCustomConfig()
														.getString(
																"errorCmdVote")));
							}
						} else {
							p.sendMessage(plugin.oitc
									+ ChatColor.translateAlternateColorCodes(
											'&',
											plugin.lang
													.getCustomConfig()
													.getString(
															"errorAlreadyVoted")));
						}
					} else {
						p.sendMessage(plugin.oitc
								+ ChatColor.translateAlternateColorCodes(
										'&',
										plugin.lang
												.getCustomConfig()
												.getString(
														"errorMapAlreadyChose")));
						p.sendMessage(plugin.oitc
								+ ChatColor.translateAlternateColorCodes(
										'&',
										plugin.lang
												.getCustomConfig()
												.getString("chosenMap"))
												.replaceAll("%m", plugin.map));
					}
				} else {
					p.sendMessage(plugin.oitc
							+ ChatColor.translateAlternateColorCodes(
									'&',
									plugin.lang
											.getCustomConfig()
											.getString(
													"errorGameAlreadyStarted")));
				}
			}
		}
	}

	@EventHandler
	public void onUse(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// Holding a compass opens the inventory built by plugin.Teleporter on any interaction. Its
		// skull items are handled by the skull branch in onInvClick.
		if (e.getMaterial() == Material.COMPASS) {
			p.openInventory(plugin.Teleporter());
		}
		if (e.getMaterial() == Material.BOW
				|| e.getMaterial() == Material.WOOD_SWORD) {
			// Bow and wooden sword durability is reset to 0 on every use, so these weapons never
			// wear out.
			e.getItem().setDurability((short) 0);
		}
		// The hub item is matched by numeric type id from the config. Setting hub-name to none
		// (case ignored) turns the hub transfer off.
		if (e.getPlayer().getInventory().getItemInHand().getTypeId() == plugin
				.getConfig().getInt("hub-item")
				&& !plugin.getConfig().getString("hub-name")
						.equalsIgnoreCase("none")) {
			plugin.sendPlayerToServer(p, plugin.getConfig().getString("hub-name"));
		}
		if (e.getPlayer().getItemInHand().hasItemMeta()
				&& e.getPlayer().getItemInHand().getItemMeta()
						.hasDisplayName()) {
			// The vote GUI opens only when the held item has a display name, its type id equals
			// vote-item, enable-vote-gui is true, and the name contains the translated
			// voteItemName.
			if (e.getPlayer().getInventory().getItemInHand().getTypeId() == plugin
					.getConfig().getInt("vote-item")
					&& plugin.getConfig().getBoolean("enable-vote-gui")) {
				if (e.getPlayer()
						.getItemInHand()
						.getItemMeta()
						.getDisplayName()
						.contains(
								ChatColor.translateAlternateColorCodes('&',
										plugin.lang.getCustomConfig().getString(
												"voteItemName")))) {
					p.openInventory(plugin.votingInv());
				}
			}
		}
		// The kit item is matched by type id alone, without the display-name check the vote item
		// needs.
		if (e.getPlayer().getInventory().getItemInHand().getTypeId() == plugin
				.getConfig().getInt("kit-item")
				&& plugin.getConfig().getBoolean("enable-kit-gui")) {
			p.openInventory(plugin.Kits(p));
		}
	}

	@EventHandler
	public void onPing(ServerListPingEvent e) {
		// The stage picks the server-list message. The full-server check runs last, so motdFull
		// replaces any stage message whenever online players reach the maximum.
		if (plugin.stage == 0) {
			e.setMotd(ChatColor.translateAlternateColorCodes('&',
					plugin.lang.getCustomConfig().getString("motdLobby")));
		} else if (plugin.stage == 2) {
			e.setMotd(ChatColor.translateAlternateColorCodes('&',
					plugin.lang.getCustomConfig().getString("motdPlaying")));
		} else if (plugin.stage == 1) {
			e.setMotd(ChatColor.translateAlternateColorCodes('&',
					plugin.lang.getCustomConfig().getString("motdStarting")));
		} else if (plugin.stage == 3) {
			e.setMotd(ChatColor.translateAlternateColorCodes('&',
					plugin.lang.getCustomConfig().getString("motdEnding")));
		}
		if (Bukkit.getOnlinePlayers().size() >= Bukkit.getMaxPlayers()) {
			e.setMotd(ChatColor.translateAlternateColorCodes('&',
					plugin.lang.getCustomConfig().getString("motdFull")));
		}
	}

	@EventHandler
	public void onWeatherChange(WeatherChangeEvent e) {
		// On every weather change the world's remaining weather duration is set to zero ticks; the
		// event itself is not cancelled.
		e.getWorld().setWeatherDuration(0);
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		final Player p = e.getPlayer();
		// Admin-mode players respawn at the default location and get no effects, items or
		// spectator state.
		if (Commands.adminmode.get(p.getName()) != null
				&& Commands.adminmode.get(p.getName())) {
			p.sendMessage(plugin.oitc
					+ ChatColor.RED
					+ "You are in admin mode. Please leave from it if you want to play /adminmode off");
			return;
		}
		// addEffects is scheduled and does not finish before the respawn location below is set.
		addEffects(p);
		if (plugin.stage != 3) {
			// Spawn points are numbered from 1 under Arenas.<map>. nextInt(counter) + 1 gives 1 to
			// counter, so a counter of 4 picks one of keys 1, 2, 3 or 4. The counter must be
			// positive, because nextInt rejects zero.
			Random r = new Random();
			int random = r.nextInt(plugin.locs.getCustomConfig().getInt(
					"Arenas." + plugin.map + ".counter")) + 1;
			e.setRespawnLocation(new Location(
					Bukkit.getWorld(plugin.map_world.get(plugin.map)),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + "." + random + ".x"),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + "." + random + ".y"),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + "." + random + ".z"),
					(float) plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + "." + random + ".YAW"),
					(float) plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + "." + random + ".PITCH")));
		} else {
			// In the ending stage (3) everyone respawns at the map's spectator spawn and is made a
			// spectator right away.
			e.setRespawnLocation(new Location(Bukkit.getWorld(plugin.map_world
					.get(plugin.map)), plugin.locs.getCustomConfig()
					.getDouble("Arenas." + plugin.map + ".spectator-spawn.x"),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.y"),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.z"),
					(float) plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.YAW"),
					(float) plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.PITCH")));
			plugin.addSpectator(p);
			p.getInventory().remove(Material.REDSTONE);
		}
	}

	/**
	 * Schedules, one tick later, short blindness and slowness on a player who has just respawned:
	 * 40 and 20 ticks, both at amplifier 2. The same task re-gives items to players still in the
	 * living group and makes everyone else, or everyone in stage 3, a spectator with redstone
	 * removed from the inventory.
	 */
	private void addEffects(final Player p) {
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
			@Override
			public void run() {
				p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS,
						40, 2));
				p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20, 2));
				if (plugin.stage != 3) {
					if (plugin.living.hasPlayer(p))
						plugin.giveItems(p);
					else {
						plugin.addSpectator(p);
						p.getInventory().remove(Material.REDSTONE);
					}
				} else {
					plugin.addSpectator(p);
					p.getInventory().remove(Material.REDSTONE);
				}
			}
		}, 1);
	}

	@EventHandler
	public void onPickUp(PlayerPickupItemEvent e) {
		e.setCancelled(true);
	}

	/**
	 * On a full server, a player with oitc.viproom kicks the first online player without that
	 * permission and is let in. Only one player is kicked. If every online player has the
	 * permission, nobody is kicked and the login stays refused.
	 */
	@EventHandler
	public void onLogin(final PlayerLoginEvent e) {
		Player p = e.getPlayer();
		if (Bukkit.getOnlinePlayers().size() >= Bukkit.getMaxPlayers()) {
			if (p.hasPermission("oitc.viproom")) {
				for (Player on : Bukkit.getOnlinePlayers()) {
					if (!on.hasPermission("oitc.viproom")) {
						on.kickPlayer(ChatColor.translateAlternateColorCodes(
								'&', plugin.lang.getCustomConfig().getString(
										"kickedForRoom")));
						e.allow();
						return;
					}
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent e) {
		final Player p = e.getPlayer();
		if (plugin.conn != null) {
			// Player info is loaded from SQL on an async task, so the database call stays off the
			// main thread. It runs only when plugin.conn is set.
			Bukkit.getScheduler().runTaskAsynchronously(plugin,
					new Runnable() {
						@Override
						public void run() {
							plugin.sql.getAllInfo(p.getName());
						}
					});
		}
		// removePlayerFromGame runs first so the joining player starts with no leftover game
		// entries before being placed anew.
		plugin.removePlayerFromGame(p);
		// The join message is cleared up front. Only a lobby-stage join sets a new one, so
		// admin-mode joins and spectator joins stay silent.
		e.setJoinMessage(null);

		plugin.topKills(p);
		if (Commands.adminmode.get(p.getName()) != null
				&& Commands.adminmode.get(p.getName())) {
			p.sendMessage(plugin.oitc
					+ ChatColor.RED
					+ "You are in admin mode. Please leave from it if you want to play /adminmode off");
			return;
		}
		plugin.clearPlayer(p);
		p.setWalkSpeed((float) 0.32);
		p.setAllowFlight(false);
		p.setFlying(false);
		p.setCanPickupItems(false);
		if (plugin.stage == 0) {
			e.setJoinMessage(plugin.oitc
					+ ChatColor.translateAlternateColorCodes(
							'&',
							plugin.lang
									.getCustomConfig()
									.getString("joinMsg")
									.replaceAll("%p", p.getName())
									.replaceAll(
											"%n",
											Integer.valueOf(
													Bukkit.getOnlinePlayers()
															.size())
													.toString())
									.replaceAll(
											"%m",
											Integer.valueOf(
													Bukkit.getMaxPlayers())
													.toString())));
			// The lobby world name is the marker for a configured lobby. Without it the player
			// goes to the current world's spawn, and ops or oitc.admin holders are told to set
			// one.
			if (plugin.locs.getCustomConfig().getString("Arenas.Lobby.world") != null) {
				p.teleport(new Location(Bukkit.getWorld(plugin.locs
						.getCustomConfig().getString("Arenas.Lobby.world")),
						plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.x"),
						plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.y"),
						plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.z"),
						(float) plugin.locs.getCustomConfig().getDouble(
								"Arenas.Lobby.YAW"), (float) plugin.locs
								.getCustomConfig().getDouble(
										"Arenas.Lobby.PITCH")));
			} else {
				p.teleport(p.getWorld().getSpawnLocation());
				if (p.isOp() || p.hasPermission("oitc.admin")) {
					p.sendMessage(ChatColor.DARK_RED + ChatColor.BOLD.toString()
							+ "WARNING: " + ChatColor.RED
							+ "Please set the lobby. Type /one setlobby");
				}
			}
			// Players with oitc.speciallives get lives plus special-lives. With lives 3 and
			// special-lives 2, such a player starts with 5 and everyone else with 3. The value is
			// stored in hps only at the end of this branch.
			int giveLives = 0;
			if (p.hasPermission("oitc.speciallives"))
				giveLives = plugin.getConfig().getInt("lives")
						+ plugin.getConfig().getInt("special-lives");
			else
				giveLives = plugin.getConfig().getInt("lives");
			plugin.kills.put(p.getName(), 0);
			plugin.living.addPlayer(p);
			if (plugin.getConfig().getBoolean("enable-voting")) {
				plugin.waitingScore();
			} else {
				if (p.isOp())
					p.sendMessage(plugin.oitc
							+ ChatColor.RED
							+ "Voting is turned off in your console.");
			}
			plugin.giveHubTool(p);
			plugin.giveVotingTool(p);
			plugin.giveKitTool(p);
			p.sendMessage(plugin.oitc
					+ ChatColor.translateAlternateColorCodes('&', plugin.lang
							.getCustomConfig().getString("welcomeMsg")));
			p.sendMessage(plugin.oitc
					+ ChatColor.translateAlternateColorCodes('&', plugin.lang
							.getCustomConfig()
							.getString("toStartTheGame")
							.replaceAll(
									"%n",
									Integer.valueOf(plugin.getConfig().getInt(
											"minplayers")).toString())));
			// isStarted makes the countdown start only once. The first join that brings the online
			// count up to minplayers starts timerToStart, and later joins see the flag set and
			// skip it.
			if (Bukkit.getOnlinePlayers().size() >= plugin.getConfig().getInt(
					"minplayers")
					&& !plugin.isStarted) {
				plugin.isStarted = true;
				plugin.timerToStart();
			}
			plugin.hps.put(p.getName(), giveLives);
		} else {
			// Players who join after the lobby stage become spectators with 0 lives. They are
			// teleported using the world name stored under the arena, whereas respawns look the
			// world up in map_world.
			plugin.addSpectator(p);
			plugin.topKills(p);
			plugin.hps.put(p.getName(), 0);
			p.sendMessage(plugin.oitc
					+ ChatColor.translateAlternateColorCodes('&', plugin.lang
							.getCustomConfig().getString("onSpectator")));
			p.teleport(new Location(Bukkit.getWorld(plugin.locs
					.getCustomConfig().getString("Arenas." + plugin.map + ".world")),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.x"),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.y"),
					plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.z"),
					(float) plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.YAW"),
					(float) plugin.locs.getCustomConfig().getDouble(
							"Arenas." + plugin.map + ".spectator-spawn.PITCH")));

		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		// All entity-to-entity damage is cancelled in every stage except 2.
		if (plugin.stage == 3 || plugin.stage == 0 || plugin.stage == 1) {
			e.setCancelled(true);
			return;
		}
		if ((e.getDamager() instanceof Player)
				&& (e.getEntity() instanceof Player)) {
			Player d = (Player) e.getDamager();
			Player shot = (Player) e.getEntity();
			// A smoke effect plays on any player-on-player hit before the spectator check, so it
			// shows even when the hit is then cancelled.
			shot.getWorld().playEffect(shot.getLocation(), Effect.SMOKE, 10);
			if (plugin.spectators.hasPlayer(d)
					|| plugin.spectators.hasPlayer(shot)) {
				e.setCancelled(true);
				return;
			}
		}
		if (e.getDamager() instanceof Arrow) {
			Arrow a = (Arrow) e.getDamager();
			if (a.getShooter() instanceof Player && e.getEntity() instanceof Player) {
				final Player shot = (Player) e.getEntity();
				// A player's own arrow never hurts its shooter.
				if (a.getShooter() == shot) {
					e.setCancelled(true);
					return;
				}
				// Any arrow from another player is set to 200 damage, ten times a player's default
				// 20 health points.
				e.setDamage(200);

			}
		}
	}

	@EventHandler
	public void onPlayerHurtPlayer(final EntityDamageByEntityEvent e) {
		Entity a = e.getDamager();
		Entity b = e.getEntity();
		if (a instanceof Arrow && b instanceof Player) {
			if (((Arrow) a).getShooter() instanceof Player) {
				Arrow arrow = (Arrow) a;
				Vector v = arrow.getVelocity();
				Player shooter = (Player) arrow.getShooter();
				Player shot = (Player) b;
				// When an arrow hits a spectator, the spectator is lifted 5 blocks and set flying,
				// the hit is cancelled, and a new arrow with the old arrow's velocity is launched.
				// The new arrow starts from the shooter, not from where the first one struck.
				if (plugin.spectators.hasPlayer(shot)) {
					shot.teleport(b.getLocation().add(0, 5, 0));
					shot.setFlying(true);
					Arrow arr = shooter.launchProjectile(Arrow.class);
					arr.setShooter(shooter);
					arr.setVelocity(v);
					arr.setBounce(false);
					e.setCancelled(true);
					arrow.remove();
				}
			}
		}
	}

	/**
	 * Fall damage never applies, and spectators never take any damage. Void damage in the lobby
	 * stage sends the player back to the lobby point, or to the world's spawn while no lobby is set.
	 * Anything not already cancelled is cancelled outside stage 2.
	 */
	@EventHandler
	public void onFallDamage(EntityDamageEvent e) {
		// The checks below only ever set cancelled to true, so a cancel from an earlier check is
		// never undone by a later one.
		if (e.getCause() == EntityDamageEvent.DamageCause.FALL)
			e.setCancelled(true);
		if (e.getEntity() instanceof Player
				&& plugin.spectators.hasPlayer((Player) e.getEntity()))
			e.setCancelled(true);
		if (e.getCause() == EntityDamageEvent.DamageCause.VOID)
			if (plugin.stage == 0) {
				e.setCancelled(true);
				if (plugin.locs.getCustomConfig().getString("Arenas.Lobby.world") == null) {
					e.getEntity().teleport(e.getEntity().getWorld().getSpawnLocation());
					return;
				}
				e.getEntity()
						.teleport(
								new Location(Bukkit.getWorld(plugin.locs
										.getCustomConfig().getString(
												"Arenas.Lobby.world")), plugin.locs
										.getCustomConfig().getDouble(
												"Arenas.Lobby.x"), plugin.locs
										.getCustomConfig().getDouble(
												"Arenas.Lobby.y"), plugin.locs
										.getCustomConfig().getDouble(
												"Arenas.Lobby.z"),
										(float) plugin.locs.getCustomConfig()
												.getDouble("Arenas.Lobby.YAW"),
										(float) plugin.locs.getCustomConfig()
												.getDouble("Arenas.Lobby.PITCH")));
			}
		if (plugin.stage != 2)
			e.setCancelled(true);
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent e) {
		e.setCancelled(true);
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// With enable-chat off the handler returns at once and chat goes through untouched.
		if (!plugin.getConfig().getBoolean("enable-chat"))
			return;
		Player p = e.getPlayer();
		// The display name is set to green first and then overwritten for living players. Anyone
		// not living keeps the green name, although their message is cancelled.
		p.setDisplayName(ChatColor.GREEN + p.getName() + ChatColor.RESET);
		e.setFormat("%s: %s");
		// Living players keep the normal public chat with the living group's prefix. Everyone else
		// is cancelled and their message goes only to online members of the spectators group,
		// under that group's prefix.
		if (plugin.living.hasPlayer(p)) {
			p.setDisplayName(plugin.living.getPrefix() + p.getName()
					+ ChatColor.RESET);
			return;
		} else {
			e.setCancelled(true);
			for (OfflinePlayer spect : plugin.spectators.getPlayers()) {
				if (spect.isOnline())
					((Player) spect).sendMessage(plugin.spectators.getPrefix()
							+ p.getName() + ChatColor.RESET + ": "
							+ e.getMessage());
			}
			return;
		}
	}

	@EventHandler
	public void onPlayerToggleFlight(PlayerToggleFlightEvent e) {
		Player p = e.getPlayer();
		// A double jump for living, non-creative players in stage 2 when jump-strength is above 0.
		// The flight toggle is cancelled and replaced by a launch, and flight is switched off
		// until onPlayerMove turns it on again.
		if (plugin.stage == 2) {
			if (plugin.getConfig().getInt("jump-strength") > 0) {
				if (!p.isFlying() && plugin.living.hasPlayer(p)
						&& p.getGameMode() != GameMode.CREATIVE) {
					p.setFlying(false);
					Location loc = p.getLocation().clone();
					// Pitch is set to 0 so the direction vector is flat and the forward push adds
					// no height. The final vertical speed is therefore 0.17 times jump-strength: a
					// strength of 5 gives 0.85, plus a forward push of 1.5 and a tenth of the
					// current velocity.
					loc.setPitch(0);
					Vector velocity = p.getVelocity().clone();
					int npower = plugin.getConfig().getInt("jump-strength");
					p.setVelocity(velocity.multiply(0.1).setY(0.17 * npower)
							.add(loc.getDirection().normalize().multiply(1.5)));
					p.setAllowFlight(false);
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (plugin.stage == 2) {
			// Flight is allowed again only when the block under the player is not air. This
			// restores the double jump after landing, so it can be used once per jump.
			if (!p.isFlying()) {
				if (plugin.getConfig().getInt("jump-strength") > 0
						&& plugin.living.hasPlayer(p)
						&& p.getGameMode() != GameMode.CREATIVE
						&& !p.getAllowFlight()) {
					if ((p.getLocation().getBlock()
							.getRelative(BlockFace.DOWN).getType() != Material.AIR))
						p.setAllowFlight(true);
				}
			}
		}
	}

	/**
	 * Drops 11 rounds of three red ink sacks (33 items) at three heights above the player and
	 * plays smoke. After 20 ticks it removes every dropped item in the player's world, not only
	 * these sacks.
	 */
	public void bloodEffect(final Player p) {
		for (int i = 0; i <= 10; i++) {
			p.getWorld()
					.dropItemNaturally(p.getLocation().add(0.1, 1, 0.1),
							new ItemStack(Material.INK_SACK, 1, (short) 1));
			p.getWorld()
					.dropItemNaturally(p.getLocation().add(0.2, 2, 0.2),
							new ItemStack(Material.INK_SACK, 1, (short) 1));
			p.getWorld()
					.dropItemNaturally(p.getLocation().add(0.1, 3, 0.1),
							new ItemStack(Material.INK_SACK, 1, (short) 1));
		}
		p.getWorld().playEffect(p.getLocation(), Effect.SMOKE, 30);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				for (Entity ent : p.getWorld().getEntities()) {
					if (ent.getType() == EntityType.DROPPED_ITEM) {
						ent.remove();
					}
				}
			}
		}, 20);
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDeath(PlayerDeathEvent e) {
		// Admin-mode deaths return before drops are cleared, so they keep normal drops and do not
		// change lives or kills.
		if (Commands.adminmode.get(e.getEntity().getName()) != null
				&& Commands.adminmode.get(e.getEntity().getName())) {
			e.getEntity()
					.sendMessage(
							plugin.oitc
									+ ChatColor.RED
									+ "You are in admin mode. Please leave from it if you want to play /adminmode off");
			return;
		}
		Player k = null;
		final Player d = e.getEntity();
		e.getDrops().clear();
		e.setDroppedExp(0);
		// k stays null for deaths with no player killer. It is still passed to PlayerKillEvent at
		// the end.
		if (e.getEntity().getKiller() instanceof Player) {
			k = e.getEntity().getKiller();
		}
		// Lives drop by one per death. A player with 3 goes to 2, and that value fills %hp in
		// onDeath.
		Integer lives = plugin.hps.get(d.getName()) - 1;
		d.sendMessage(plugin.oitc
				+ ChatColor.translateAlternateColorCodes('&', plugin.lang
						.getCustomConfig().getString("onDeath")
						.replaceAll("%hp", lives.toString())));
		if (k != null) {
			// A killer with no kills entry starts at 1; otherwise the count goes up by one. In
			// gamemode 1 the count is then passed to checkForKills.
			if (plugin.kills.get(k.getName()) == null)
				plugin.kills.put(k.getName(), 1);
			else
				plugin.kills
						.put(k.getName(), plugin.kills.get(k.getName()) + 1);
			plugin.scoreKills(k);
			if (plugin.gamemode == 1) {
				plugin.checkForKills(k);
			}
			e.setDeathMessage(plugin.oitc
					+ ChatColor.translateAlternateColorCodes(
							'&',
							plugin.lang.getCustomConfig().getString("onKill")
									.replaceAll("%k", k.getName())
									.replaceAll("%v", d.getName())));
			// Each kill gives the killer one arrow and the configured money-for-kill reward.
			k.getInventory().addItem(new ItemStack(Material.ARROW));
			plugin.giveReward(k, plugin.getConfig().getInt("money-for-kill"));
			// A killer who is the current leader gets a helmet built from the numeric leader-head
			// item id. A killer whose kit contains Ghost gets invisibility for 60 ticks at
			// amplifier 1.
			if (k.getName().equals(plugin.getLeader()))
				k.getInventory().setHelmet(new ItemStack(plugin.getConfig().getInt("leader-head")));
			if (plugin.getPlayerKit(k).contains("Ghost")){
				k.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 3*20, 1));
			}
		}
		plugin.hps.put(d.getName(), lives);
		bloodEffect(d);
		// At fewer than 1 life the player moves from living to spectators. The membership checks
		// avoid adding or removing twice, and the noLives message shows the configured lives
		// value, not the remaining count.
		if (plugin.hps.get(d.getName()) < 1) {
			if (plugin.living.hasPlayer(d))
				plugin.living.removePlayer(d);
			if (!plugin.spectators.hasPlayer(d))
				plugin.spectators.addPlayer(d);
			d.sendMessage(plugin.oitc
					+ ChatColor.translateAlternateColorCodes(
							'&',
							plugin.lang
									.getCustomConfig()
									.getString("noLives")
									.replaceAll(
											"%hp",
											Integer.valueOf(
													plugin.getConfig().getInt(
															"lives"))
													.toString())));
		}
		// patikra runs after lives and groups are updated, so it sees the dead player's new state.
		plugin.patikra();
		// The player is respawned by force one tick later, and the death screen is skipped. That
		// respawn triggers onRespawn and addEffects.
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
			@Override
			public void run() {
				d.spigot().respawn();
			}
		}, 1);
		PlayerKillEvent killEvent = new PlayerKillEvent(k, d);
		Bukkit.getPluginManager().callEvent(killEvent);
	}
}
