// Spigot 1.8.8 server stand-in.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle implements Packet {
	final EnumTitleAction a;
	final IChatBaseComponent b;
	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component) { a = action; b = component; }
	/**
	 * Timing values are ignored here; the real packet stores them.
	 */
	public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) { this(EnumTitleAction.TIMES, null); }
	public enum EnumTitleAction { TITLE, SUBTITLE, TIMES, CLEAR, RESET }
}
