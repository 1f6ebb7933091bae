/*
 * Keeps per-player statistics in memory, keyed by player name, with separate maps for points,
 * kills and wins. addPoints adds onto stored totals, the setters overwrite them, the getters
 * report 0 for unknown names, and clearStats removes a name from those three maps.
 */
package lt.jalvanex.oitc;

import java.util.HashMap;

import org.bukkit.OfflinePlayer;

public class Calc {

	Main plugin;

	public Calc(Main plugin) {
		this.plugin = plugin;
	}

	// points per player name
	HashMap<String, Integer> taskai = new HashMap<String, Integer>();
	// money per player name
	HashMap<String, Integer> pinigai = new HashMap<String, Integer>();
	// wins per player name
	HashMap<String, Integer> laimejimai = new HashMap<String, Integer>();
	// kills per player name
	HashMap<String, Integer> killai = new HashMap<String, Integer>();
	// lives per player name
	HashMap<String, Integer> gyvybes = new HashMap<String, Integer>();

	/**
	 * Adds each amount to the stored total, or stores the amount itself when the name has no entry
	 * yet; for example, 5 stored points plus 3 becomes 8.
	 */
	public void addPoints(OfflinePlayer player, Integer points, Integer kills, Integer wins) {

		String name = player.getName();
		Integer currentPoints = taskai.get(name);
		Integer currentKills = killai.get(name);
		Integer currentWins = laimejimai.get(name);
		if (currentPoints != null) {
			points = currentPoints + points;
			taskai.put(name, points);
		} else {
			taskai.put(name, points);
		}

		if (currentKills != null) {
			kills = currentKills + kills;
			killai.put(name, kills);
		} else {
			killai.put(name, kills);
		}

		if (currentWins != null) {
			wins = currentWins + wins;
			laimejimai.put(name, wins);
		} else {
			laimejimai.put(name, wins);
		}
	}

	public void setPoints(String name, Integer points) {
		taskai.put(name, points);
	}

	public void setKills(String name, Integer kills) {
		killai.put(name, kills);
	}

	public void setWins(String name, Integer laimejimas) {
		laimejimai.put(name, laimejimas);
	}

	/**
	 * Only the points, kills and wins maps are touched, so money and lives entries for the name
	 * remain.
	 */
	public void clearStats(String name) {
		if (taskai.containsKey(name)) {
			taskai.remove(name);
		}
		if (killai.containsKey(name)) {
			killai.remove(name);
		}
		if (laimejimai.containsKey(name)) {
			laimejimai.remove(name);
		}
	}

	/**
	 * An unknown name reads as 0 without creating a map entry.
	 */
	public int getKills(String name) {
		if (killai.containsKey(name)) {
			return killai.get(name);
		} else {
			return 0;
		}
	}

	public int getWins(String name) {
		if (laimejimai.containsKey(name)) {
			return laimejimai.get(name);
		} else {
			return 0;
		}
	}

	/**
	 * Unlike getKills and getWins, a missing name is written back as 0 points, so this lookup
	 * creates an entry.
	 */
	public Integer getPoints(OfflinePlayer player) {
		String name = player.getName();
		Integer points = taskai.get(name);
		if (points != null) {
			return points;
		} else {
			taskai.put(name, 0);
			return 0;
		}
	}

}
