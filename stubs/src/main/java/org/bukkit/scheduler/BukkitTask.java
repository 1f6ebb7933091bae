// Spigot 1.8.8 API stand-in.
package org.bukkit.scheduler;

public interface BukkitTask {
	int getTaskId();
	void cancel();
}
