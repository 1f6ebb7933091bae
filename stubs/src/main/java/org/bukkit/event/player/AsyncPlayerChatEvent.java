// Spigot 1.8.8 API stand-in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
	private final String message;
	private String format = "<%1$s> %2$s";
	private boolean cancel;
	public AsyncPlayerChatEvent(Player p, String m) { super(p); message = m; }
	public String getMessage() { return message; }
	public String getFormat() { return format; }
	/**
	 * Takes any string here; Bukkit tests it with String.format and throws.
	 */
	public void setFormat(String f) { format = f; }
	public boolean isCancelled() { return cancel; }
	public void setCancelled(boolean c) { cancel = c; }
}
