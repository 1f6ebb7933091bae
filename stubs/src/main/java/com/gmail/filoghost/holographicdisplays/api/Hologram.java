// HolographicDisplays API stand-in.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;
import org.bukkit.Location;

public interface Hologram {
	TextLine appendTextLine(String t);
	TextLine insertTextLine(int i, String t);
	int size();
	Location getLocation();
	void delete();
}
