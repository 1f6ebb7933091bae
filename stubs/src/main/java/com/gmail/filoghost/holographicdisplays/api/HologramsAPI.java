// HolographicDisplays API stand-in.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;
import java.util.*;
import org.bukkit.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;

public class HologramsAPI {
	public static Hologram createHologram(Plugin plugin, Location source) {
		CraftServer server = (CraftServer) plugin.getServer();
		List<TextLine> lines = new ArrayList<>();

		return new Hologram() {
			public TextLine appendTextLine(String text) { return insertTextLine(lines.size(), text); }
			public TextLine insertTextLine(int index, String text) {
				TextLine line = () -> text;
				lines.add(index, line);
				// Prints each inserted line to the server output; the real library shows a
				// floating hologram instead.
				server.out.println("hologram line " + index + ": " + ChatColor.stripColor(text));
				return line;
			}
			public int size() { return lines.size(); }
			public Location getLocation() { return source.clone(); }
			public void delete() { lines.clear(); }
		};
	}
}
