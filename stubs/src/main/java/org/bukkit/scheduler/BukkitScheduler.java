// Spigot 1.8.8 API stand-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	BukkitTask runTaskLater(Plugin p, Runnable t, long d);
	BukkitTask runTaskAsynchronously(Plugin p, Runnable t);
	int scheduleSyncDelayedTask(Plugin p, Runnable t, long d);
	int scheduleSyncRepeatingTask(Plugin p, Runnable t, long d, long pe);
	void cancelTask(int t);
}
