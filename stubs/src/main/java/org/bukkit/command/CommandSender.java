// Spigot 1.8.8 API stand-in.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String m);
	String getName();
	boolean hasPermission(String n);
	boolean isOp();
	void setOp(boolean o);
}
