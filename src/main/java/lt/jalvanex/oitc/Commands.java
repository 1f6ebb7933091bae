/*
 * Handles the plugin's chat commands: a config reload, an info banner, arena setup under /one or
 * /o, an admin mode toggle, a forced start and map voting. Arena setup is a per-player sequence:
 * /adminmode on, then create or edit puts the player into an edit mode. After that, setname,
 * setspawn, setspecspawn and rename write into the locations config under Arenas.<name>, and done
 * clears the edit mode and sends the player to the lobby. The arena being worked on is held in the
 * single plugin.arenaname field, so the setup subcommands of every admin write to whichever arena
 * was last created, named or edited. Public static maps record admin mode, edit mode and who has
 * already voted.
 */
package lt.jalvanex.oitc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * One executor serves several labels, and onCommand dispatches on the label string it is given,
 * which is why aliases such as o, oitq and v are compared directly.
 */
public class Commands
implements CommandExecutor {
    /**
     * Assigned by the constructor; static, so every use below depends on a Commands instance
     * having been built first.
     */
    static Main plugin;
    /**
     * Player name to the arena name they voted for; any entry here makes a second vote fail with
     * errorAlreadyVoted.
     */
    public static HashMap<String, String> haveVoted = new HashMap<String, String>();
    /**
     * Working list of arena names, replaced by a fresh read of Arenas.List from the locations
     * config before each duplicate check and written back after a change.
     */
    public static List<String> maps = new ArrayList<String>();
    /**
     * Last slot number handed out by the auto-numbered setspawn branch.
     */
    static int nextspawn;
    /**
     * Player name to true while admin mode is on; turning it off removes the entry, so an absent
     * key means off.
     */
    public static HashMap<String, Boolean> adminmode = new HashMap<String, Boolean>();
    /**
     * Player name to "creating" or "editing"; setname needs creating, while setspawn,
     * setspecspawn, rename and done accept either, and setlobby needs neither.
     */
    public static HashMap<String, String> editmode = new HashMap<String, String>();

    public Commands(Main main) {
        Commands.plugin = main;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String cmd, String[] args) {
        // Tested before the Player check, so the console can run it too; after re-reading the
        // main, language and locations files it refreshes the cached game-mode value, which would
        // otherwise keep its old value.
        if (cmd.equalsIgnoreCase("oitcreload")) {
            plugin.reloadConfig();
            plugin.lang.reloadCustomConfig();
            plugin.locs.reloadCustomConfig();
            plugin.gamemode = plugin.getConfig().getInt("game-mode");
            commandSender.sendMessage(plugin.oitc + ChatColor.GREEN + "Config reloaded...");
            return true;
        }
        // Every other command needs a Player sender; any other sender gets false, which Bukkit
        // treats as a failed command.
        if (commandSender instanceof Player) {
            Player player = (Player)commandSender;
            if (cmd.equalsIgnoreCase("oitc") || cmd.equalsIgnoreCase("oitq")) {
                player.sendMessage(ChatColor.BLUE.toString() + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "=============================");
                player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "One In The Chamber");
                player.sendMessage(ChatColor.DARK_AQUA + "Deathmatch game where you can instantly kill player with one shot.");
                player.sendMessage(ChatColor.DARK_AQUA + "If you kill player you will have one more arrow.");
                player.sendMessage(ChatColor.GRAY.toString() + ChatColor.ITALIC + "*created by KESTREL");
                player.sendMessage(ChatColor.BLUE.toString() + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "=============================");
                return true;
            }
            // With no arguments /one only prints the admin help, so the args[0] reads below never
            // see an empty array.
            if (cmd.equalsIgnoreCase("one") || cmd.equalsIgnoreCase("o")) {
                if (args.length < 1) {
                    player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "ADMIN COMMANDS:");
                    player.sendMessage(ChatColor.GREEN + "/one setlobby");
                    player.sendMessage(ChatColor.GREEN + "/one create <world_name>");
                    player.sendMessage(ChatColor.GREEN + "/one setname <arena_name>");
                    player.sendMessage(ChatColor.GREEN + "/one setspawn [if you want place number]");
                    player.sendMessage(ChatColor.GREEN + "/one setspecspawn");
                    player.sendMessage(ChatColor.GREEN + "/one edit <arena_name>");
                    player.sendMessage(ChatColor.GREEN + "/one done");
                    return true;
                }
                // Admin subcommands run only while admin mode is on; setstatsloc is excluded so it
                // falls through to its permission check below. The ifs are not chained with else,
                // but each matches a different args[0], so at most one does work and the block
                // always ends with true.
                if (adminmode.get(player.getName()) != null && adminmode.get(player.getName()) && !args[0].equalsIgnoreCase("setstatsloc")) {
                    if (args[0].equalsIgnoreCase("create")) {
                        if (args.length < 2) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "Use: /one create <world_name>");
                            return true;
                        }
                        // Edit mode is set before the world loads, so if createWorld throws the
                        // player is still left in creating mode.
                        editmode.put(player.getName(), "creating");
                        if (args[1] != null) {
                            try {
                                // Bukkit's createWorld loads the named world if it already exists
                                // on disk and otherwise generates it.
                                Bukkit.getServer().createWorld(new WorldCreator(args[1]));
                            }
                            catch (Exception exception) {
                                player.sendMessage("Error while creating arena: " + exception);
                                return true;
                            }
                        }
                        // Sends the admin to the world's spawn point so the following setup
                        // commands record places inside this world.
                        player.teleport(Bukkit.getWorld(args[1]).getSpawnLocation());
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully created world!");
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "Now name this world: /one setname <arena_name>");
                    }
                    if (args[0].equalsIgnoreCase("setname")) {
                        if (args.length < 2) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "Use: /one setname <arena_name>");
                            return true;
                        }
                        // Naming is allowed only straight after create; a player in editing mode
                        // gets this message and must use rename instead.
                        if (editmode.get(player.getName()) == null || editmode.get(player.getName()) != "creating") {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "You are not in the creating mode. Type /one create <world_name>");
                        } else {
                            // The name is built by plugin.buildString from args with a space
                            // separator and becomes the current arena for every following setup
                            // command.
                            plugin.arenaname = plugin.buildString(args, " ");
                            maps = plugin.locs.getCustomConfig().getStringList("Arenas.List");
                            // Duplicate names are rejected before anything is written, so
                            // Arenas.List and the per-arena keys stay in step.
                            if (maps.contains(plugin.arenaname)) {
                                player.sendMessage(plugin.oitc + ChatColor.RED + "This arena already created");
                                return true;
                            }
                            maps.add(plugin.arenaname);
                            plugin.locs.getCustomConfig().set("Arenas.List", maps);
                            plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".world", player.getWorld().getName());
                            // The counter starts at 0 and the auto-numbered setspawn increments it
                            // before use, so the first such spawn gets slot 1.
                            plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".counter", 0);
                            player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully named arena to " + ChatColor.AQUA + plugin.arenaname);
                            player.sendMessage(plugin.oitc + ChatColor.GREEN + "Now set spawn points with command /o setspawn");
                            // Saved once, after the list, world and counter keys are all set.
                            plugin.locs.saveCustomConfig();
                        }
                    }
                    // ss is a short form. Without creating or editing mode this command does
                    // nothing and sends no message.
                    if (args[0].equalsIgnoreCase("setspawn") || args[0].equalsIgnoreCase("ss")) {
                        if (editmode.get(player.getName()) != null && (editmode.get(player.getName()) == "creating" || editmode.get(player.getName()) == "editing")) {
                            // An explicit positive number writes straight to that slot and leaves
                            // counter alone; the nine-digit limit keeps parseInt within int range.
                            // The key uses the text as typed, so /one ss 07 and /one ss 7 write
                            // different slots.
                            if (args.length > 1 && args[1].matches("\\d{1,9}") && Integer.parseInt(args[1]) > 0) {
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + args[1] + ".x", player.getLocation().getX());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + args[1] + ".y", player.getLocation().getY());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + args[1] + ".z", player.getLocation().getZ());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + args[1] + ".YAW", player.getLocation().getYaw());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + args[1] + ".PITCH", player.getLocation().getPitch());
                                player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully created " + ChatColor.AQUA + args[1] + ChatColor.GREEN + " spawn point on " + ChatColor.AQUA + plugin.arenaname + ChatColor.GREEN + " arena!");
                                plugin.locs.saveCustomConfig();
                            } else {
                                // Otherwise the next slot is counter + 1 and counter is saved
                                // first: with counter 2 the spawn goes to slot 3 and counter
                                // becomes 3. A missing counter reads as 0, giving slot 1.
                                nextspawn = plugin.locs.getCustomConfig().getInt("Arenas." + plugin.arenaname + ".counter") + 1;
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".counter", nextspawn);
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + nextspawn + ".x", player.getLocation().getX());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + nextspawn + ".y", player.getLocation().getY());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + nextspawn + ".z", player.getLocation().getZ());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + nextspawn + ".YAW", player.getLocation().getYaw());
                                plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + "." + nextspawn + ".PITCH", player.getLocation().getPitch());
                                player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully created " + ChatColor.AQUA + nextspawn + ChatColor.GREEN + " spawn point on " + ChatColor.AQUA + plugin.arenaname + ChatColor.GREEN + " arena!");
                                plugin.locs.saveCustomConfig();
                            }
                        }
                    }
                    // The lobby is one global location under Arenas.Lobby, stored with its world
                    // name; it needs admin mode but no edit mode, and done refuses to finish until
                    // it exists.
                    if (args[0].equalsIgnoreCase("setlobby")) {
                        plugin.locs.getCustomConfig().set("Arenas.Lobby.world", player.getWorld().getName());
                        plugin.locs.getCustomConfig().set("Arenas.Lobby.x", player.getLocation().getX());
                        plugin.locs.getCustomConfig().set("Arenas.Lobby.y", player.getLocation().getY());
                        plugin.locs.getCustomConfig().set("Arenas.Lobby.z", player.getLocation().getZ());
                        plugin.locs.getCustomConfig().set("Arenas.Lobby.YAW", player.getLocation().getYaw());
                        plugin.locs.getCustomConfig().set("Arenas.Lobby.PITCH", player.getLocation().getPitch());
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully created lobby!");
                        plugin.locs.saveCustomConfig();
                    }
                    // One spectator spawn per arena, overwritten on each call; it stores
                    // coordinates and angles but no world name of its own.
                    if (args[0].equalsIgnoreCase("setspecspawn") && editmode.get(player.getName()) != null && (editmode.get(player.getName()) == "creating" || editmode.get(player.getName()) == "editing")) {
                        plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".spectator-spawn.x", player.getLocation().getX());
                        plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".spectator-spawn.y", player.getLocation().getY());
                        plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".spectator-spawn.z", player.getLocation().getZ());
                        plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".spectator-spawn.YAW", player.getLocation().getYaw());
                        plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname + ".spectator-spawn.PITCH", player.getLocation().getPitch());
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully created spectator spawn in " + ChatColor.AQUA + plugin.arenaname + " arena");
                        plugin.locs.saveCustomConfig();
                    }
                    // Rename keeps all stored data of the current arena and only changes the key
                    // it lives under.
                    if (args[0].equalsIgnoreCase("rename") && editmode.get(player.getName()) != null && (editmode.get(player.getName()) == "creating" || editmode.get(player.getName()) == "editing")) {
                        if (args.length < 2) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "Use: /one rename <new_arena_name>");
                            return true;
                        }
                        String newName = plugin.buildString(args, " ");
                        maps = plugin.locs.getCustomConfig().getStringList("Arenas.List");
                        if (maps.contains(newName)) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "This arena already created");
                            return true;
                        }
                        // A creating player who has not yet run setname has no list entry, so
                        // there is nothing to rename.
                        if (!maps.contains(plugin.arenaname)) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "Name this world first: /one setname <arena_name>");
                            return true;
                        }
                        // Replaces the name in place to keep list order, then copies the whole
                        // Arenas.<old> section to the new key before setting the old one to null;
                        // reversing the last two steps would lose the data.
                        maps.set(maps.indexOf(plugin.arenaname), newName);
                        plugin.locs.getCustomConfig().set("Arenas.List", maps);
                        plugin.locs.getCustomConfig().set("Arenas." + newName, plugin.locs.getCustomConfig().get("Arenas." + plugin.arenaname));
                        plugin.locs.getCustomConfig().set("Arenas." + plugin.arenaname, null);
                        // The current arena follows the new name so later setspawn and
                        // setspecspawn calls write under it.
                        plugin.arenaname = newName;
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully renamed arena to " + ChatColor.AQUA + plugin.arenaname);
                        plugin.locs.saveCustomConfig();
                    }
                    // done needs the lobby world to be set because it teleports the player there.
                    if (args[0].equalsIgnoreCase("done") && editmode.get(player.getName()) != null && (editmode.get(player.getName()) == "creating" || editmode.get(player.getName()) == "editing")) {
                        if (plugin.locs.getCustomConfig().getString("Arenas.Lobby.world") == null) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "Please set the lobby. Type /one setlobby");
                            return true;
                        }
                        // Resets the shared current-arena field to a placeholder name and clears
                        // edit mode; admin mode stays on until /adminmode off.
                        plugin.arenaname = "NOT_SETED";
                        editmode.remove(player.getName());
                        // The lobby location is rebuilt from the stored world name, coordinates
                        // and angles; yaw and pitch are read back as doubles and cast to float for
                        // Location.
                        player.teleport(new Location(Bukkit.getWorld(plugin.locs.getCustomConfig().getString("Arenas.Lobby.world")), plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.x"), plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.y"), plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.z"), (float)plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.YAW"), (float)plugin.locs.getCustomConfig().getDouble("Arenas.Lobby.PITCH")));
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully teleported back to lobby! Remove admin mode and reconnect! After it you can play as normal player!");
                    }
                    // Edit checks that Arenas.<name>.world exists, loads that world, makes the
                    // arena current and teleports the player to the world's spawn.
                    if (args[0].equalsIgnoreCase("edit")) {
                        if (args.length < 2) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "Use: /one edit <arena_name>");
                            return true;
                        }
                        if (plugin.locs.getCustomConfig().getString("Arenas." + plugin.buildString(args, " ") + ".world") == null) {
                            player.sendMessage(plugin.oitc + ChatColor.RED + "There is no arena " + plugin.buildString(args, " "));
                            return true;
                        }
                        editmode.put(player.getName(), "editing");
                        // Unlike create, a load error here is reported but does not stop the
                        // command, which goes on to the teleport.
                        if (args[1] != null) {
                            try {
                                Bukkit.getServer().createWorld(new WorldCreator(plugin.locs.getCustomConfig().getString("Arenas." + plugin.buildString(args, " ") + ".world")));
                            }
                            catch (Exception exception) {
                                player.sendMessage("Error while creating arena: " + exception);
                            }
                        }
                        // Set only after the existence check, so an unknown name leaves the
                        // previous current arena unchanged.
                        plugin.arenaname = plugin.buildString(args, " ");
                        player.teleport(Bukkit.getWorld(plugin.locs.getCustomConfig().getString("Arenas." + plugin.buildString(args, " ") + ".world")).getSpawnLocation());
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "Successfully teleported to editing " + ChatColor.AQUA + plugin.buildString(args, " ") + ChatColor.GREEN + " arena!");
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + ChatColor.BOLD + "You can use now: 1). /one rename <new_arena_name> 2). /one setspawn 3). /one setspecspawn");
                    }
                    return true;
                }
                // Reached when admin mode is off or for setstatsloc; any other subcommand only
                // gets this hint and then drops through to the final return true.
                if (!args[0].equalsIgnoreCase("setstatsloc")) {
                    player.sendMessage(plugin.oitc + ChatColor.RED + "You should turn on admin mode. Type /adminmode on");
                }
                // setstatsloc is guarded by the sg.admin.setstats permission instead of admin
                // mode, and also needs the MySQL.enable setting, an open plugin.conn and the
                // hologram flag.
                if (args[0].equalsIgnoreCase("setstatsloc")) {
                    if (player.hasPermission("sg.admin.setstats")) {
                        if (args.length > 1) {
                            if (plugin.getConfig().getBoolean("MySQL.enable") && plugin.conn != null) {
                                if (plugin.hasHolographic) {
                                    Location location = player.getLocation();
                                    // Stores the leaderboard settings in the main config and shows
                                    // it at once. The saved name is args[1] alone, while the title
                                    // passed to showTop10 is built from the whole args array.
                                    plugin.getConfig().set("Stats.enable", true);
                                    plugin.getConfig().set("Stats.name", args[1]);
                                    plugin.getConfig().set("Stats.location.WORLD", location.getWorld().getName());
                                    plugin.getConfig().set("Stats.location.X", location.getX());
                                    plugin.getConfig().set("Stats.location.Y", location.getY());
                                    plugin.getConfig().set("Stats.location.Z", location.getZ());
                                    plugin.getConfig().set("Stats.location.YAW", location.getYaw());
                                    plugin.getConfig().set("Stats.location.PITCH", location.getPitch());
                                    plugin.saveConfig();
                                    plugin.showTop10(location, plugin.buildString(args, " "));
                                } else {
                                    player.sendMessage(ChatColor.RED + "You're not using HolographicDisplays plugin. Please setup it if you want use TOP10 list.");
                                }
                            } else {
                                player.sendMessage(ChatColor.RED + "The MySQL is disabled in your config. Please enable it if you want to use it!");
                            }
                        } else {
                            player.sendMessage(ChatColor.RED + "Error! Use: /one setstatsloc <name> (You may include the color codes!)");
                        }
                    } else {
                        player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("No-Permission")));
                    }
                    return true;
                }
            }
            // Only on and off are acted on; any other argument is ignored without a message.
            if (cmd.equalsIgnoreCase("adminmode")) {
                if (args.length > 0) {
                    if (args[0].equalsIgnoreCase("on")) {
                        // On stores true, and off removes the entry instead of storing false,
                        // matching the null check used by /one.
                        adminmode.put(player.getName(), true);
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "You have turned on admin mode. All events/checkings are disabled for you.");
                    } else if (args[0].equalsIgnoreCase("off")) {
                        adminmode.remove(player.getName());
                        player.sendMessage(plugin.oitc + ChatColor.GREEN + "You have turned off admin mode. All events/checkings are enabled for you.");
                    }
                } else {
                    player.sendMessage(plugin.oitc + ChatColor.RED + "Use: /adminmode [on/off]");
                }
            }
            // Works only in stage 0 while waittime is above 5. When no map is set yet it calls
            // plugin.patikrinimas first, then sets waittime to 5: with waittime 30 it becomes 5,
            // and with 5 or less the player gets errorGameAlreadyStarted.
            if (cmd.equalsIgnoreCase("forcestart")) {
                if (plugin.stage == 0 && plugin.waittime > 5) {
                    if (plugin.map == null) {
                        plugin.patikrinimas();
                    }
                    plugin.waittime = 5;
                } else {
                    player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("errorGameAlreadyStarted")));
                }
            }
            // With no arguments it lists each map_ids entry as its number, its current vote count
            // from plugin.votes and the arena name.
            if (cmd.equalsIgnoreCase("v") || cmd.equalsIgnoreCase("vote")) {
                if (args.length == 0) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("cmdVote")));
                    for (Map.Entry<Integer, String> entry : plugin.map_ids.entrySet()) {
                        player.sendMessage(ChatColor.DARK_AQUA.toString() + entry.getKey() + ". " + ChatColor.GREEN + ChatColor.BOLD + plugin.votes.get(entry.getValue()) + " " + ChatColor.AQUA + entry.getValue());
                    }
                    return true;
                }
                // A vote counts only in stage 0, before plugin.map is set, and once per player
                // name; two or more arguments do nothing.
                if (args.length == 1) {
                    if (plugin.stage == 0) {
                        if (plugin.map == null) {
                            if (haveVoted.get(player.getName()) == null) {
                                // Non-numeric input or a number missing from map_ids gives null;
                                // the nine-digit limit keeps parseInt within int range. For
                                // example /vote 2 looks up the arena stored under key 2.
                                String arena = args[0].matches("\\d{1,9}") ? plugin.map_ids.get(Integer.parseInt(args[0])) : null;
                                if (arena != null) {
                                    // Weight by permission: oitc.vote.3 adds 3, otherwise
                                    // oitc.vote.2 adds 2, otherwise 1, so a player holding both
                                    // gets 3. Each arena in map_ids needs an entry in votes, since
                                    // its count is unboxed here.
                                    if (player.hasPermission("oitc.vote.3")) {
                                        plugin.votes.put(arena, plugin.votes.get(arena) + 3);
                                    } else if (player.hasPermission("oitc.vote.2")) {
                                        plugin.votes.put(arena, plugin.votes.get(arena) + 2);
                                    } else {
                                        plugin.votes.put(arena, plugin.votes.get(arena) + 1);
                                    }
                                    // Recording the arena makes any further vote by this player
                                    // name fail.
                                    haveVoted.put(player.getName(), arena);
                                    plugin.waitingScore();
                                    // In the successVote text %m becomes the arena name and %n its
                                    // new total.
                                    player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("successVote")).replaceAll("%m", arena).replaceAll("%n", plugin.votes.get(arena).toString()));
                                } else {
                                    player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("errorCmdVote")));
                                }
                            } else {
                                player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("errorAlreadyVoted")));
                            }
                        } else {
                            player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("errorMapAlreadyChose")));
                            player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("chosenMap")).replaceAll("%m", plugin.map));
                        }
                    } else {
                        player.sendMessage(plugin.oitc + ChatColor.translateAlternateColorCodes('&', plugin.lang.getCustomConfig().getString("errorGameAlreadyStarted")));
                    }
                }
                return true;
            }
        } else {
            return false;
        }
        // A player command whose branch does not return, or a label matched by none of the
        // branches, ends here as a success.
        return true;
    }
}
