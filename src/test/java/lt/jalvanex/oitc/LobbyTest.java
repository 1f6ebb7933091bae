/*
 * Tests the lobby side of the plugin by driving a server with console lines and checking the
 * printed output. Each test calls start, which writes any given plugin files and then boots the
 * server, and checks results through has and hasNot. The tests cover commands, arena setup that
 * persists across restarts, weighted voting, the kit and vote menus, lobby protection and the kill
 * event seen by other plugins.
 */
package lt.jalvanex.oitc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

public class LobbyTest extends ServerTest {
	@Test
	public void infoAndReload() throws Exception {
		start();
		has(run("join Alice", "Alice /oitc"), "[Alice] One In The Chamber");
		// "/oitq" is answered with the same info text as "/oitc".
		has(run("Alice /oitq"), "[Alice] One In The Chamber");
		Files.write(new File(folder.getRoot(), "plugins/OITC/lang.yml").toPath(),
				"welcomeMsg: Hello again".getBytes(StandardCharsets.UTF_8));
		// The reload must pick up the new lang.yml, because the next join shows the changed
		// welcome message.
		has(run("oitcreload"), "Config reloaded...");
		has(run("join Bob"), "[Bob] [OITC] Hello again");
	}

	@Test
	public void adminMode() throws Exception {
		start();
		run("op Alice", "join Alice");
		has(run("Alice /adminmode"), "Use: /adminmode [on/off]");
		has(run("Alice /adminmode on"), "You have turned on admin mode");
		has(run("Alice /one create arena1"), "Successfully created world!");
		has(run("Alice /adminmode off"), "You have turned off admin mode");
		// Arena commands are refused once admin mode is turned off.
		has(run("Alice /one create arena1"), "You should turn on admin mode");
	}

	@Test
	public void arenaSetupIsSavedAndLoadedOnTheNextStart() throws Exception {
		start();
		run("op Alice", "join Alice", "Alice /adminmode on");
		has(run("Alice /one"), "ADMIN COMMANDS:");
		has(run("Alice /one create arena1", "Alice /one setname Big Hall"),
				"Successfully named arena to Big Hall");
		run("Alice move 3 64 4", "Alice /one setspawn", "Alice move 6 64 8", "Alice /one ss 5",
				"Alice /one setspecspawn", "Alice /one setlobby");
		has(run("Alice /one done"), "Successfully teleported back to lobby!");
		has(run("Alice /one edit Big Hall"), "Successfully teleported to editing Big Hall arena!");
		String arenas = file("arenas.yml");
		// The saved file lists the arena by its display name while keeping the world name arena1,
		// with one spawn point recorded.
		has(arenas, "- Big Hall", "world: arena1", "counter: 1", "x: 3.0", "z: 8.0");
		// A second start on the same folder must load the arena back from arenas.yml.
		start();
		has(run("join Bob", "Bob /vote"), "1. 0 Big Hall");
		// Bob is placed at the lobby point set while standing at 6 64 8 in arena1.
		has(run("look Bob"), "look at arena1 6.0 64.0 8.0");
	}

	@Test
	public void renamedArenaIsVotedAndPlayedOnTheNextStart() throws Exception {
		start("arenas.yml", ARENAS);
		run("op Alice", "join Alice", "Alice /adminmode on");
		// Renaming is refused until the newly created world has a name.
		has(run("Alice /one create gamma", "Alice /one rename Delta"), "Name this world first");
		run("Alice /one edit Alpha");
		// Renaming to the name of an existing arena is refused.
		has(run("Alice /one rename Beta"), "This arena already created");
		has(run("Alice /one rename Grand Hall"), "Successfully renamed arena to Grand Hall");
		hasNot(file("arenas.yml"), "Alpha");
		start("config.yml", "waittime: 1\n");
		has(run("join Bob", "join Carol", "Bob /vote"), "1. 0 Grand Hall", "2. 0 Beta");
		// With waittime 1 the lobby countdown ends after one second and the start countdown after
		// five more, so 160 ticks cover both.
		run("Bob /vote 1", "wait 160");
		// Grand Hall is the renamed Alpha, so Bob lands on Alpha's first spawn point in world
		// alpha.
		has(run("look Bob"), "look at alpha 10.5 64.0 0.5");
	}

	@Test
	public void joiningTheLobbyGivesTheTools() throws Exception {
		start();
		has(run("op Alice", "join Alice"), "[Alice] [OITC] Alice joined (1/20)",
				"[Alice] [OITC] Welcome to One In The Chamber!",
				"[Alice] WARNING: Please set the lobby. Type /one setlobby");
		// The tools sit in the slots used by giveVotingTool (0), giveKitTool (1) and giveHubTool
		// (8), and the player joins the living team.
		has(run("look Alice"), "0:PAPER x1 \"Vote for a map\"", "1:CHEST x1 \"Kits\"",
				"8:REDSTONE x1 \"Back to the hub\"", "look team living");
	}

	@Test
	public void votesAreWeightedAndTakenBack() throws Exception {
		start("arenas.yml", ARENAS);
		run("perm Bob oitc.vote.3", "perm Carol oitc.vote.2", "join Alice", "join Bob", "join Carol",
				"join Dave");
		has(run("Alice /vote"), "[Alice] 1. 0 Alpha", "[Alice] 2. 0 Beta");
		has(run("Alice /vote 1"), "[Alice] [OITC] You voted for Alpha, it has 1 votes.");
		// Bob has oitc.vote.3, so his vote raises Alpha from 1 to 4.
		has(run("Bob /v 1"), "it has 4 votes.");
		has(run("Carol /vote 2"), "You voted for Beta, it has 2 votes.");
		has(run("Alice /vote 2"), "[Alice] [OITC] You have already voted.");
		has(run("Dave /vote 3"), "[Dave] [OITC] No map has that number.");
		has(run("look Dave"), "look sidebar Votes: Alpha=4 Beta=2");
		// Bob's weight of 3 is taken back when he quits, leaving Alpha at 1, and Beta now sits
		// above it.
		has(run("quit Bob", "look Dave"), "look sidebar Votes: Beta=2 Alpha=1");
	}

	@Test
	public void voteMenuVotesUntilTheMapIsChosen() throws Exception {
		start("arenas.yml", ARENAS);
		run("op Alice", "join Alice", "join Bob", "Bob slot 0", "Bob use");
		has(run("look Bob"), "look open Vote for a map: 0:MAP x1 \"Alpha\" 1:MAP x1 \"Beta\"");
		has(run("Bob click 1"), "[Bob] [OITC] You voted for Beta, it has 1 votes.");
		// Once the map is chosen, further votes are refused.
		has(run("Alice /forcestart", "Alice /vote 1"), "[Alice] [OITC] The map is already chosen.",
				"[Alice] [OITC] The map is Beta");
	}

	@Test
	public void kitMenuSelectsUnlockedKits() throws Exception {
		start();
		run("perm Alice oitc.kit.ghost", "join Alice", "Alice slot 1", "Alice use");
		// Only Ghost is unlocked, because Alice holds only oitc.kit.ghost.
		has(run("look Alice"), "0:STONE_SWORD x1 \"Killer (Locked)\"",
				"1:ARROW x1 \"Destroyer (Locked)\"", "2:FEATHER x1 \"Ghost (Unlocked)\"");
		// Clicking a locked kit selects nothing.
		hasNot(run("Alice click 0"), "You selected");
		has(run("Alice click 2"), "[Alice] You selected the Ghost kit.");
	}

	@Test
	public void hubItemSendsToTheHub() throws Exception {
		start();
		has(run("join Alice", "Alice slot 8", "Alice use"),
				"[Alice] plugin message BungeeCord: Connect lobby");
	}

	@Test
	public void motdAndVipRoom() throws Exception {
		Files.write(new File(folder.getRoot(), "server.properties").toPath(),
				"max-players=2\n".getBytes(StandardCharsets.UTF_8));
		start();
		has(run("ping"), "motd: Lobby");
		// With max-players 2 the server shows "Full" once two players are online.
		has(run("join Alice", "perm Bob oitc.viproom", "join Bob", "ping"), "motd: Full");
		String vip = run("perm Carol oitc.viproom", "join Carol");
		// Carol, a VIP, takes the place of Alice, who lacks oitc.viproom, while Bob keeps his
		// place because he holds it.
		has(vip, "[Alice] kicked: You were kicked to make room for a VIP.",
				"[Carol] [OITC] Welcome to One In The Chamber!");
		hasNot(vip, "[Bob] kicked");
	}

	@Test
	public void lobbyIsProtected() throws Exception {
		start("arenas.yml", ARENAS);
		run("join Alice", "Alice break", "Alice slot 8", "Alice drop", "Alice pickup", "Alice hunger",
				"Alice fall", "Alice move 100.5 30 100.5", "Alice void");
		// Falling into the void returns Alice to the lobby point, and hunger and fall damage leave
		// her health and food full.
		has(run("look Alice"), "look at world 100.5 64.0 100.5", "health 20.0 food 20",
				"8:REDSTONE x1", "below GRASS");
		// The pickup put no stone into slot 2.
		hasNot(run("look Alice"), "2:STONE");
		has(run("weather"), "weather duration: 0");
		// In admin mode the block under Alice can be broken, leaving air below her.
		has(run("op Alice", "Alice /adminmode on", "Alice break", "look Alice"), "below AIR");
	}

	@Test
	public void killEventReachesOtherPlugins() throws Exception {
		final List<String> kills = new ArrayList<String>();
		startRound("", "join Alice", "join Bob");
		Bukkit.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void on(Event e) throws Exception {
				// The listener matches the event by class name and reads killer and victim by
				// reflection.
				if (e.getClass().getName().equals("lt.jalvanex.events.PlayerKillEvent"))
					kills.add(((Player) e.getClass().getMethod("getKiller").invoke(e)).getName()
							+ " " + ((Player) e.getClass().getMethod("getVictim").invoke(e)).getName());
			}
		}, plugin);
		run("Bob shoot Alice");
		// Exactly one event is seen, with Bob as killer and Alice as victim.
		assertEquals("[Bob Alice]", kills.toString());
	}
}
