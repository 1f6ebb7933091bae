/*
 * Shows titles on servers of version v1_8_R3 by writing title packets straight to the player's
 * connection.
 */
package lt.jalvanex.oitc;

import net.minecraft.server.v1_8_R3.IChatBaseComponent.ChatSerializer;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle.EnumTitleAction;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Titles for servers of version v1_8_R3. A null title or subtitle is not sent.
 */
public class NMS_v1_8_R3 implements NMS {
	@Override
	public void sendTitle(Player p, Integer fadeIn, Integer stay, Integer fadeOut, String title,
			String subtitle) {
		PlayerConnection connection = ((CraftPlayer) p).getHandle().playerConnection;
		// The timing packet is sent first, so the title and subtitle that follow use these fade
		// and stay times.
		connection.sendPacket(new PacketPlayOutTitle(fadeIn, stay, fadeOut));
		if (title != null)
			connection.sendPacket(new PacketPlayOutTitle(EnumTitleAction.TITLE, ChatSerializer
					.a("{\"text\":\"" + title + "\"}")));
		if (subtitle != null)
			connection.sendPacket(new PacketPlayOutTitle(EnumTitleAction.SUBTITLE,
					ChatSerializer.a("{\"text\":\"" + subtitle + "\"}")));
	}
}
