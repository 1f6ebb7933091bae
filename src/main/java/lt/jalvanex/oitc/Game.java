/*
 * Read-only static accessors over the plugin's game state: the stage number and its label, the
 * living and spectator player sets, the current arena name and its world, and the top-players
 * list.
 */
package lt.jalvanex.oitc;

import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public class Game
{
    static Main plugin;

    public static Integer getStageID()
    {
        return plugin.stage;
    }

    public static String getStageName()
    {
        // Stage numbers 0 to 3 map to Lobby, Pre-Game, Game and End; any other value gives
        // Unknown.
        if(plugin.stage == 0) return "Lobby";
        else if(plugin.stage == 1) return "Pre-Game";
        else if(plugin.stage == 2) return "Game";
        else if(plugin.stage == 3) return "End";
        else return "Unknown";
    }

    public static Set<OfflinePlayer> getAlivePlayers()
    {
        return plugin.living.getPlayers();
    }

    public static Set<OfflinePlayer> getSpectators()
    {
        return plugin.spectators.getPlayers();
    }

    public static String getCurrentArena()
    {
        return plugin.map;
    }

    public static World getCurrentArenaWorld()
    {
        return Bukkit.getWorld(plugin.locs.getCustomConfig().getString("Arenas." + plugin.map + ".world"));
    }

    public static List<String> getTopPlayers()
    {
        return plugin.top10;
    }
}
