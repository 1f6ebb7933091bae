// Spigot 1.8.8 API stand-in.
package org.bukkit.scoreboard;

public interface Score {
	int getScore();
	void setScore(int s);
}
