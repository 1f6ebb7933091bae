// Spigot 1.8.8 API stand-in.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
	Scoreboard getMainScoreboard();
	Scoreboard getNewScoreboard();
}
