// Spigot 1.8.8 API stand-in.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();
	void setCancelled(boolean c);
}
