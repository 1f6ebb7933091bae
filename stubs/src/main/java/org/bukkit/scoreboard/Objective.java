// Spigot 1.8.8 API stand-in.
package org.bukkit.scoreboard;

public interface Objective {
	String getName();
	String getDisplayName();
	void setDisplayName(String d);
	void setDisplaySlot(DisplaySlot s);
	Score getScore(String e);
}
