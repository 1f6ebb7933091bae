// Spigot 1.8.8 server stand-in.
package net.minecraft.server.v1_8_R3;

import java.util.function.Consumer;

public class PlayerConnection {
	final Consumer<String> client;
	public PlayerConnection(Consumer<String> client) { this.client = client; }

	public void sendPacket(Packet packet) {
		// Only title and subtitle text reaches the client; a real connection sends every packet.
		if (!(packet instanceof PacketPlayOutTitle)) return;
		PacketPlayOutTitle t = (PacketPlayOutTitle) packet;
		if (t.a.ordinal() < 2) client.accept(t.a.name().toLowerCase() + ": " + t.b.getText());
	}
}
