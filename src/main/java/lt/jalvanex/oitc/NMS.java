/*
 * Contract for sending a player a timed title and subtitle.
 */
package lt.jalvanex.oitc;

import org.bukkit.entity.Player;

public interface NMS {
	public void sendTitle(Player p, Integer fadeIn, Integer stay, Integer fadeOut, String title, String subtitle);

}
