// Spigot 1.8.8 server stand-in.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.*;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.*;
import org.bukkit.scoreboard.*;
import org.bukkit.util.Vector;

public class CraftServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager, Messenger {
	static boolean exitOnStop;
	public final PrintStream out;
	public final Set<String> ops = ConcurrentHashMap.newKeySet(), channels = ConcurrentHashMap.newKeySet();
	final Map<String, Set<String>> perms = new ConcurrentHashMap<>();
	final Map<String, CraftWorld> worlds = new ConcurrentHashMap<>();
	final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
	final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
	final List<Object[]> handlers = new CopyOnWriteArrayList<>();
	final List<Task> tasks = new CopyOnWriteArrayList<>();
	final Queue<Future<?>> async = new ConcurrentLinkedQueue<>();
	final ExecutorService pool = Executors.newCachedThreadPool();
	final Logger logger = new Logger("Minecraft", null) {
		public void log(LogRecord r) { out.println(r.getMessage()); }
	};

	final Scoreboard board = new CraftScoreboard();
	final JavaPluginLoader loader;
	final int maxPlayers;
	final String motd;
	volatile int tick, ids;
	boolean stopped;
	final CommandSender console = new CommandSender() {
		public void sendMessage(String m) { out.println(ChatColor.stripColor(m)); }
		public String getName() { return "CONSOLE"; }
		public boolean hasPermission(String n) { return true; }
		public boolean isOp() { return true; }
		// Ignored here; Bukkit's console throws when its operator status is changed.
		public void setOp(boolean op) {}
	};

	public CraftServer(File folder, PrintStream out) {
		this.out = out;
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(folder, "server.properties"))) {
			p.load(in);
		} catch (IOException e) { /* defaults */ }
		maxPlayers = Integer.parseInt(p.getProperty("max-players", "20").trim());
		motd = p.getProperty("motd", "A Minecraft Server");
		loader = new JavaPluginLoader(this, new File(folder, "plugins"));
		createWorld(new WorldCreator("world"));
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws IOException {
		exitOnStop = true;
		CraftServer s = new CraftServer(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((d, n) -> n.endsWith(".jar"));
		Arrays.sort(jars = jars == null ? new File[0] : jars);
		for (File j : jars) s.load(j);

		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() { s.tick(); }
		}, 50, 50);
		BufferedReader r = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String l; (l = r.readLine()) != null;) s.line(l);
		s.shutdown();
	}

	public void error(String what, Throwable t) {
		if (t instanceof InvocationTargetException) t = t.getCause();
		out.println(what + ": " + t + (t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : ""));
	}

	public Plugin load(File file) {
		JavaPlugin p = null;
		try {
			plugins.add(p = (JavaPlugin) loader.loadPlugin(file));
			loader.enablePlugin(p);
		} catch (Throwable t) {
			error("Could not load or enable " + file, t);
			if (p != null) loader.disablePlugin(p);
		}
		return p;
	}

	public synchronized void line(String input) {
		String l = input.trim(), a[] = l.split(" +"), w = a.length > 1 ? a[1] : "";
		CraftPlayer p = find(a[0]);
		if (l.isEmpty() || stopped) return;
		try {
			if (p != null && w.startsWith("/")) command(p, l.substring(l.indexOf('/') + 1));
			else if (p != null && a.length > 1) act(p, a, l.substring(a[0].length()).trim().substring(w.length()).trim());
			else if (a[0].equals("join")) {
				if (find(w) != null) throw new IllegalArgumentException(w + " is already online");
				PlayerLoginEvent login = new PlayerLoginEvent(p = new CraftPlayer(this, w, getWorld("world").getSpawnLocation()));
				if (players.size() >= maxPlayers) login.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
				callEvent(login);
				if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
					p.show("refused: " + login.getKickMessage());
					return;
				}
				players.add(p);
				PlayerJoinEvent e = new PlayerJoinEvent(p, ChatColor.YELLOW + w + " joined the game");
				callEvent(e);
				if (e.getJoinMessage() != null) broadcastMessage(e.getJoinMessage());
			} else if (a[0].equals("quit")) quit(player(w));
			else if (a[0].equals("op")) ops.add(w);
			else if (a[0].equals("perm")) permissions(w).add(a[2]);
			else if (a[0].equals("look")) player(w).look();
			else if (a[0].equals("stop")) shutdown();
			else if (a[0].equals("ping")) {
				ServerListPingEvent e = new ServerListPingEvent(motd, players.size(), maxPlayers);
				callEvent(e);
				out.println("motd: " + ChatColor.stripColor(e.getMotd()));
			} else if (a[0].equals("weather")) {
				callEvent(new WeatherChangeEvent(getWorld("world"), true));
				out.println("weather duration: " + getWorld("world").getWeatherDuration());
			} else if (a[0].equals("wait")) {
				for (Future<?> f; (f = async.poll()) != null;) f.get();
				for (int i = Integer.parseInt(w); i > 0; i--) tick();
			} else command(console, l);
		} catch (Exception e) {
			error("Could not run '" + l + "'", e);
		}
	}

	CraftPlayer find(String name) { for (CraftPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p; return null; }
	CraftPlayer player(String name) { if (find(name) == null) throw new IllegalArgumentException("no player " + name); return find(name); }
	public Set<String> permissions(String name) { return perms.computeIfAbsent(name, k -> ConcurrentHashMap.newKeySet()); }

	public void quit(CraftPlayer p) {
		PlayerQuitEvent e = new PlayerQuitEvent(p, ChatColor.YELLOW + p.getName() + " left the game");
		callEvent(e);
		players.remove(p);
		p.quit();
		if (e.getQuitMessage() != null) broadcastMessage(e.getQuitMessage());
	}

	void command(CommandSender s, String line) {
		String[] a = line.split(" ");
		for (JavaPlugin p : plugins) {
			PluginCommand c = p.getCommand(a[0]);
			if (c == null) continue;
			if (c.getPermission() != null && !s.hasPermission(c.getPermission())) s.sendMessage("You do not have permission to perform this command.");
			else if (p.isEnabled()) try {
				c.getExecutor().onCommand(s, c, a[0], Arrays.copyOfRange(a, 1, a.length));
			} catch (Throwable t) {
				error("Unhandled exception executing command '" + a[0] + "' in plugin " + p.getName(), t);
			}
			return;
		}
		s.sendMessage("Unknown command.");
	}

	void act(CraftPlayer p, String[] a, String rest) {
		CraftInventory.CraftInventoryPlayer inv = p.getInventory();
		int held = inv.getHeldItemSlot(), i = 0;
		ItemStack item = inv.getItem(held);
		Location at = p.getLocation();
		Block under = at.getBlock().getRelative(BlockFace.DOWN);
		switch (a[1]) {
		case "say":
			AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(p, rest);
			if (fire(chat)) for (CraftPlayer q : players) q.sendMessage(String.format(chat.getFormat(), p.getDisplayName(), rest));
			break;
		case "slot": inv.setHeldItemSlot(Integer.parseInt(a[2])); break;
		case "use": callEvent(new PlayerInteractEvent(p, item)); break;
		case "click":
			Inventory top = p.getOpenInventory().getTopInventory();
			i = Integer.parseInt(a[2]);
			callEvent(new InventoryClickEvent(p, top, i, i < top.getSize() ? top.getItem(i) : null));
			break;
		case "shoot":
			Entity target = a[2].equals("pig") ? new CraftEntity(EntityType.PIG, at) : player(a[2]);
			while (i < 36 && (inv.getItem(i) == null || inv.getItem(i).getType() != Material.ARROW)) i++;
			if (i == 36) p.show("no arrow");
			else {
				takeOne(inv, i);
				Arrow arrow = p.launchProjectile(Arrow.class);
				callEvent(new ProjectileHitEvent(arrow));
				if (target instanceof CraftPlayer) ((CraftPlayer) target).damage(arrow, DamageCause.PROJECTILE, 6);
				else callEvent(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, 6));
			}
			break;
		case "hit": player(a[2]).damage(p, DamageCause.ENTITY_ATTACK, 1); break;
		case "fall": p.damage(null, DamageCause.FALL, 3); break;
		case "void": p.damage(null, DamageCause.VOID, 4); break;
		case "fly":
			PlayerToggleFlightEvent fly = new PlayerToggleFlightEvent(p, !p.isFlying());
			if (p.getAllowFlight() && fire(fly)) p.setFlying(fly.isFlying());
			break;
		case "move":
			Location to = new Location(at.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), at.getYaw(), at.getPitch());
			PlayerMoveEvent move = new PlayerMoveEvent(p, at, to);
			if (fire(move)) p.teleport(move.getTo());
			break;
		case "drop":
			Item drop = item == null ? null : p.getWorld().dropItemNaturally(at, item);
			if (drop != null && fire(new PlayerDropItemEvent(p))) inv.setItem(held, null);
			else if (drop != null) drop.remove();
			break;
		case "pickup":
			CraftItem near = null;
			for (CraftEntity e : ((CraftWorld) p.getWorld()).entities) if (e instanceof CraftItem && e.getLocation().distanceSquared(at) <= 4) near = (CraftItem) e;
			if (near == null) near = (CraftItem) p.getWorld().dropItemNaturally(at, new ItemStack(Material.STONE));
			if (fire(new PlayerPickupItemEvent(p))) {
				inv.addItem(near.getItemStack());
				near.remove();
			}
			break;
		case "break":
			if (fire(new BlockBreakEvent(under, p))) under.setType(Material.AIR);
			break;
		case "place":
			if (item == null || !fire(new BlockPlaceEvent(under, p))) break;
			under.setType(item.getType());
			takeOne(inv, held);
			break;
		case "hunger":
			FoodLevelChangeEvent food = new FoodLevelChangeEvent(p, p.getFoodLevel() - 1);
			if (fire(food)) p.setFoodLevel(food.getFoodLevel());
		}
	}

	static void takeOne(Inventory inv, int slot) {
		ItemStack s = inv.getItem(slot);
		s.setAmount(s.getAmount() - 1);
		if (s.getAmount() < 1) inv.setItem(slot, null);
	}

	public synchronized void tick() {
		tick++;
		List<Task> due = new ArrayList<>();
		for (Task t : tasks) if (t.due <= tick) due.add(t);
		due.sort(Comparator.comparingInt(t -> t.due));
		for (Task t : due) {
			if (t.cancelled) continue;
			if (t.period > 0 && t.plugin.isEnabled()) t.due += t.period;
			else t.cancel();
			if (t.plugin.isEnabled()) t.run();
		}
		for (CraftPlayer p : players) p.tick();
	}

	public synchronized void shutdown() {
		if (stopped) return;
		stopped = true;
		for (int i = plugins.size() - 1; i >= 0; i--) loader.disablePlugin(plugins.get(i));
		pool.shutdown();
		out.println("stopped");
		if (exitOnStop) System.exit(0);
	}

	public World getWorld(String name) { return worlds.get(name.toLowerCase()); }
	public World createWorld(WorldCreator c) { return worlds.computeIfAbsent(c.name().toLowerCase(), k -> new CraftWorld(c.name())); }
	public Player getPlayer(String name) { return find(name); }
	public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(players); }
	public int getMaxPlayers() { return maxPlayers; }
	public BukkitScheduler getScheduler() { return this; }
	public PluginManager getPluginManager() { return this; }
	public ScoreboardManager getScoreboardManager() { return this; }
	public Messenger getMessenger() { return this; }
	public Logger getLogger() { return logger; }
	public Scoreboard getMainScoreboard() { return board; }
	public Scoreboard getNewScoreboard() { return new CraftScoreboard(); }
	public void registerOutgoingPluginChannel(Plugin p, String channel) { channels.add(p.getName() + ":" + channel); }
	public int broadcastMessage(String m) { console.sendMessage(m); for (CraftPlayer p : players) p.sendMessage(m); return players.size(); }

	public Inventory createInventory(InventoryHolder o, int size, String title) {
		if (size % 9 != 0 || title.length() > 32) throw new IllegalArgumentException("Size must be a multiple of 9, title at most 32 long");
		return new CraftInventory(size, title);
	}

	public boolean isPluginEnabled(String name) {
		for (JavaPlugin p : plugins) if (p.getName().equals(name) && p.isEnabled()) return true;
		// Reports HolographicDisplays as enabled even when no such plugin is loaded, unlike
		// Bukkit.
		return name.equals("HolographicDisplays");
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> ms = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
		ms.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method m : ms) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h == null || m.isBridge() || m.getParameterCount() != 1) continue;
			m.setAccessible(true);
			handlers.add(new Object[] { plugin, listener, m, h });
		}
	}

	public boolean fire(Event e) { callEvent(e); return !(e instanceof Cancellable && ((Cancellable) e).isCancelled()); }

	public void callEvent(Event e) {
		List<Object[]> l = new ArrayList<>();
		for (Object[] h : handlers) if (((Method) h[2]).getParameterTypes()[0].isInstance(e) && ((Plugin) h[0]).isEnabled()) l.add(h);
		l.sort(Comparator.comparing(h -> ((EventHandler) h[3]).priority()));
		for (Object[] h : l) {
			if (((EventHandler) h[3]).ignoreCancelled() && e instanceof Cancellable && ((Cancellable) e).isCancelled()) continue;
			try {
				((Method) h[2]).invoke(h[1], e);
			} catch (Exception x) {
				error("Could not pass event " + e.getEventName() + " to " + ((Plugin) h[0]).getName(), x);
			}
		}
	}

	Task schedule(Plugin p, Runnable r, long delay, long period) {
		Task t = new Task(p, r, tick + (int) Math.max(1, delay), (int) period);
		tasks.add(t);
		return t;
	}

	public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return schedule(p, r, delay, 0); }
	public int scheduleSyncDelayedTask(Plugin p, Runnable r, long delay) { return schedule(p, r, delay, 0).id; }
	public int scheduleSyncRepeatingTask(Plugin p, Runnable r, long delay, long period) { return schedule(p, r, delay, Math.max(1, period)).id; }
	public BukkitTask runTaskAsynchronously(Plugin p, Runnable r) { Task t = new Task(p, r, 0, 0); async.add(pool.submit(t::run)); return t; }
	public void cancelTask(int id) { for (Task t : tasks) if (t.id == id) t.cancel(); }

	class Task implements BukkitTask {
		final Plugin plugin;
		final Runnable task;
		final int id = ++ids, period;
		int due;
		volatile boolean cancelled;
		Task(Plugin p, Runnable r, int d, int per) { plugin = p; task = r; due = d; period = per; }
		public int getTaskId() { return id; }
		public void cancel() { cancelled = true; tasks.remove(this); }

		void run() {
			try {
				task.run();
			} catch (Throwable e) {
				error("Task #" + id + " for " + plugin.getName() + " generated an exception", e);
			}
		}
	}

	public class CraftWorld implements World {
		public final List<CraftEntity> entities = new CopyOnWriteArrayList<>();
		final Map<List<Integer>, Material> changed = new ConcurrentHashMap<>();
		final String name;
		int weather = 12000;
		CraftWorld(String name) { this.name = name; }
		public String getName() { return name; }
		/**
		 * A fixed spawn point; a real world returns its stored spawn.
		 */
		public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }
		/**
		 * Does nothing here; Bukkit plays the effect for nearby players.
		 */
		public void playEffect(Location l, Effect e, int data) {}
		/**
		 * Spawns exactly at the given location with no random offset or motion, unlike Bukkit's
		 * natural drop.
		 */
		public Item dropItemNaturally(Location l, ItemStack item) { return new CraftItem(l, item.clone()); }
		public void setWeatherDuration(int d) { weather = d; }
		public int getWeatherDuration() { return weather; }
		public List<Entity> getEntities() { List<Entity> l = new ArrayList<>(getPlayers()); l.addAll(entities); return l; }
		public List<Player> getPlayers() { List<Player> l = new ArrayList<>(players); l.removeIf(p -> p.getWorld() != this); return l; }

		/**
		 * Terrain is a fixed flat layout (stone from y 0 to 62, grass at 63, air elsewhere) unless
		 * changed with setType, rather than real chunk data.
		 */
		public Block getBlockAt(int x, int y, int z) {
			List<Integer> k = Arrays.asList(x, y, z);
			return new Block() {
				public Material getType() { return changed.getOrDefault(k, y < 0 || y > 63 ? Material.AIR : y == 63 ? Material.GRASS : Material.STONE); }
				public void setType(Material m) { changed.put(k, m); }
				public Block getRelative(BlockFace f) { return getBlockAt(x, y + f.getModY(), z); }
				public int getX() { return x; }
				public int getY() { return y; }
				public int getZ() { return z; }
				public World getWorld() { return CraftWorld.this; }
			};
		}
	}

	public static class CraftEntity implements Entity {
		final EntityType type;
		Location location;
		Vector velocity = new Vector();
		protected boolean dead;

		public CraftEntity(EntityType type, Location l) {
			this.type = type;
			location = l.clone();
			if (type != EntityType.PLAYER) ((CraftWorld) l.getWorld()).entities.add(this);
		}

		public Location getLocation() { return location.clone(); }
		public World getWorld() { return location.getWorld(); }
		public boolean isDead() { return dead; }
		public EntityType getType() { return type; }
		public Vector getVelocity() { return velocity.clone(); }
		public void setVelocity(Vector v) { velocity = v.clone(); }
		public void remove() { dead = true; ((CraftWorld) getWorld()).entities.remove(this); }

		public boolean teleport(Location l) {
			if (l.getWorld() == null) throw new IllegalArgumentException("Location has no world");
			location = l.clone();
			return true;
		}
	}

	public static class CraftArrow extends CraftEntity implements Arrow {
		ProjectileSource shooter;
		public CraftArrow(Location l, ProjectileSource s) { super(EntityType.ARROW, l); shooter = s; }
		public ProjectileSource getShooter() { return shooter; }
		public void setShooter(ProjectileSource s) { shooter = s; }
		public void setBounce(boolean b) {}
	}

	public static class CraftItem extends CraftEntity implements Item {
		final ItemStack item;
		CraftItem(Location l, ItemStack i) { super(EntityType.DROPPED_ITEM, l); item = i; }
		public ItemStack getItemStack() { return item; }
	}

	public class CraftScoreboard implements Scoreboard {
		final Map<String, CraftTeam> teams = new LinkedHashMap<>();
		final Map<String, CraftObjective> objectives = new LinkedHashMap<>();
		public Team getTeam(String name) { return teams.get(name); }
		public Objective getObjective(String name) { return objectives.get(name); }
		/**
		 * Replaces an existing team of that name; Bukkit throws if the name is already in use.
		 */
		public Team registerNewTeam(String name) { teams.put(name, new CraftTeam(name)); return teams.get(name); }
		/**
		 * The criteria is ignored and an existing objective is replaced; Bukkit throws on a
		 * duplicate name.
		 */
		public Objective registerNewObjective(String name, String criteria) { objectives.put(name, new CraftObjective(name)); return objectives.get(name); }
		public String teamOf(String entry) { for (CraftTeam t : teams.values()) if (t.players.containsKey(entry)) return t.name; return "none"; }

		public String sidebar() {
			for (CraftObjective o : objectives.values()) if (o.slot == DisplaySlot.SIDEBAR) {
				StringBuilder b = new StringBuilder(o.display + ":");
				o.scores.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).forEach(e -> b.append(" " + e.getKey() + "=" + e.getValue()));
				return b.toString();
			}
			return "none";
		}

		class CraftTeam implements Team {
			final String name;
			final Map<String, OfflinePlayer> players = new LinkedHashMap<>();
			String prefix = "";
			CraftTeam(String name) { this.name = name; }
			public String getName() { return name; }
			public String getPrefix() { return prefix; }
			public void setPrefix(String p) { prefix = p; }
			public boolean removePlayer(OfflinePlayer p) { return players.remove(p.getName()) != null; }
			public boolean hasPlayer(OfflinePlayer p) { return players.containsKey(p.getName()); }
			public void addPlayer(OfflinePlayer p) { for (CraftTeam t : teams.values()) t.removePlayer(p); players.put(p.getName(), p); }
			public Set<OfflinePlayer> getPlayers() {
				Set<OfflinePlayer> s = new LinkedHashSet<>();
				players.forEach((n, p) -> s.add(find(n) != null ? find(n) : p));
				return s;
			}
		}

		class CraftObjective implements Objective {
			final String name;
			final Map<String, Integer> scores = new LinkedHashMap<>();
			String display;
			DisplaySlot slot;
			CraftObjective(String name) { this.name = display = name; }
			public String getName() { return name; }
			public String getDisplayName() { return display; }
			public void setDisplayName(String d) { display = d; }
			public void setDisplaySlot(DisplaySlot s) { for (CraftObjective o : objectives.values()) if (o.slot == s) o.slot = null; slot = s; }
			public Score getScore(String entry) {
				return new Score() {
					public int getScore() { return scores.getOrDefault(entry, 0); }
					public void setScore(int s) { scores.put(entry, s); }
				};
			}
		}
	}
}
