// Spigot 1.8.8 API stand-in.
package org.bukkit.scoreboard;

public interface Scoreboard {
	Team registerNewTeam(String n);
	Team getTeam(String n);
	Objective registerNewObjective(String n, String c);
	Objective getObjective(String n);
}
