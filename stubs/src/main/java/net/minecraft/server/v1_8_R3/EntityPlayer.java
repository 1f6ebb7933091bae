// Spigot 1.8.8 server stand-in.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {
	public PlayerConnection playerConnection;
	/**
	 * Takes only a connection, unlike the server's own constructor.
	 */
	public EntityPlayer(PlayerConnection connection) { playerConnection = connection; }
}
