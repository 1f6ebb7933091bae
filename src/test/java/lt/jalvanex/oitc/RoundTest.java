/*
 * Tests full rounds through the same console-driven server as the lobby tests. Most tests join
 * players and then use startRound, which votes for Alpha and waits until the game stage has begun.
 * The tests check the countdown and its restart, the chosen map and kit items, arrow kills and
 * lives, spectators, double jump, and each way a round can end.
 */
package lt.jalvanex.oitc;

import org.junit.Test;

public class RoundTest extends ServerTest {
	@Test
	public void countdownStopsBelowMinplayersAndStartsAgain() throws Exception {
		start("arenas.yml", ARENAS, "config.yml", "waittime: 20\n");
		// A lone player is below minplayers, so no countdown message appears.
		hasNot(run("op Alice", "join Alice", "wait 40"), "The game starts in");
		// The second player starts the countdown, and 20 is announced because it is a multiple of
		// 10.
		has(run("join Bob", "wait 1"), "[Alice] [OITC] The game starts in 20 seconds.");
		// When Bob quits, the player count falls below minplayers, so the countdown stops and
		// waittime resets.
		has(run("quit Bob", "wait 20"), "[Alice] [OITC] Not enough players, the countdown stopped.");
		has(run("join Bob", "wait 1"), "[Bob] [OITC] The game starts in 20 seconds.");
		// After /forcestart the map is announced and the countdown reaches the five-second
		// messages.
		has(run("Alice /forcestart", "wait 20"), "[Alice] [OITC] The map is ",
				"[Bob] [OITC] The game starts in 5 seconds.");
		// After 200 more ticks the round is running, so /forcestart is refused.
		has(run("wait 200", "Alice /forcestart"), "[Alice] [OITC] The game has already started.");
	}

	@Test
	public void mostVotedMapIsPlayedWithTheKitItems() throws Exception {
		start("arenas.yml", ARENAS, "config.yml", "waittime: 1\n");
		run("perm Alice oitc.kit.killer", "perm Bob oitc.kit.destroyer", "join Alice", "join Bob",
				"Bob /vote 2", "Alice slot 1", "Alice use", "Alice click 0", "Bob slot 1", "Bob use",
				"Bob click 1");
		// Bob's vote makes Beta the map, and the start titles count down from 5 to "Go!".
		has(run("wait 160"), "The map is Beta", "[Alice] title: 5", "[Bob] title: Go!",
				"[Alice] subtitle: One arrow, one kill");
		// Alice stands on Beta's single spawn point, and her Killer kit gives her a stone sword.
		has(run("look Alice"), "look at beta 5.5 64.0 5.5", "STONE_SWORD x1", "BOW x1", "ARROW x1");
		// Bob's Destroyer kit keeps the wooden sword but adds a second arrow.
		has(run("look Bob"), "WOOD_SWORD x1", "ARROW x2");
		has(run("ping"), "motd: Playing");
	}

	@Test
	public void arrowFromAnotherPlayerKillsAtOnce() throws Exception {
		startRound("", "perm Alice oitc.speciallives", "join Alice", "join Bob", "join Carol");
		// An arrow from the shooter's own bow does not hurt.
		has(run("Alice shoot Alice", "look Alice"), "health 20.0");
		has(run("Bob shoot Alice"), "[Carol] [OITC] Bob killed Alice",
				"[Alice] [OITC] You died! Lives left: 4", "[Bob] [OITC] +1 points");
		// The killer gets an arrow back for the kill, and the kill shows on the sidebar.
		has(run("look Bob"), "ARROW x1", "look helmet GOLD_HELMET", "Kills: Bob=1");
		has(run("Carol shoot Bob"), "[Bob] [OITC] You died! Lives left: 2");
		// Shooting a mob must not throw an error in the event handler.
		hasNot(run("Carol shoot pig"), "Could not pass event", "no arrow");
		// After respawning, Alice is back on Alpha with her items and briefly blinded and slowed.
		has(run("wait 2", "look Alice"), "look at alpha ", "BOW x1", "BLINDNESS", "SLOW");
	}

	@Test
	public void playersWithoutLivesBecomeSpectators() throws Exception {
		startRound("lives: 1\n", "join Alice", "join Bob", "join Carol");
		// With lives set to 1, the first death turns the player into a spectator.
		has(run("Alice shoot Bob", "wait 2"), "[Bob] [OITC] You have no lives left");
		has(run("look Bob"), "flying true", "0:COMPASS x1 \"Teleporter\"", "INVISIBILITY",
				"look team spectators");
		String chat = run("Bob say hi");
		has(chat, "[Bob] [Spectator] Bob: hi");
		// Spectator chat reaches no living player.
		hasNot(chat, "[Alice]");
		// Spectators take no damage from arrows or falls.
		has(run("Carol shoot Bob", "Bob fall", "look Bob"), "health 20.0");
		has(run("Bob slot 0", "Bob use", "look Bob"), "SKULL_ITEM x1 \"Alice\"", "SKULL_ITEM x1 \"Carol\"");
		has(run("Bob click 0"), "[Bob] [OITC] Teleported to ");
		has(run("join Dave"), "[Dave] [OITC] The game is running, you are a spectator.");
		// A player joining mid-round is placed at Alpha's spectator-spawn.
		has(run("look Dave"), "look at alpha 15.5 80.0 0.5");
	}

	@Test
	public void doubleJumpIsReArmedOnTheGround() throws Exception {
		startRound("", "join Alice", "join Bob");
		// Flying is cancelled at once and flight stays off while the player is in the air.
		has(run("Alice move 10.5 70 0.5", "Alice fly", "look Alice"), "flying false allowFlight false");
		has(run("Alice move 10.5 71 0.5", "Alice move 10.5 64 0.5", "look Alice"), "allowFlight false");
		// A second move on the ground gives the double jump back.
		has(run("Alice move 10.5 64 0.5", "look Alice"), "allowFlight true");
	}

	@Test
	public void quitLeavingOnePlayerEndsTheRoundAndTheServer() throws Exception {
		startRound("", "join Alice", "join Bob");
		has(run("quit Bob"), "[Alice] [OITC] Alice won the game!", "[Alice] title: Alice won!");
		// Matches endGame's 100-tick delay, after which players go to the hub and the server
		// stops.
		has(run("wait 100"), "[Alice] plugin message BungeeCord: Connect lobby", "stopped");
	}

	@Test
	public void lastPlayerStandingWins() throws Exception {
		startRound("lives: 1\n", "join Alice", "join Bob");
		has(run("Alice shoot Bob"), "[Bob] [OITC] Alice won the game!");
	}

	@Test
	public void firstToKillsToWinWinsInGameMode1() throws Exception {
		startRound("game-mode: 1\nkills-to-win: 1\n", "join Alice", "join Bob", "join Carol");
		// In game mode 1, with kills-to-win set to 1, one kill ends the round.
		has(run("Alice shoot Bob"), "[Carol] [OITC] Alice won the game!");
	}

	@Test
	public void ghostKitHidesTheKiller() throws Exception {
		start("arenas.yml", ARENAS, "config.yml", "waittime: 1\n");
		run("perm Alice oitc.kit.ghost", "join Alice", "join Bob", "Alice slot 1", "Alice use",
				"Alice click 2", "wait 160", "Alice shoot Bob");
		// The Ghost kit makes the killer invisible after a kill.
		has(run("look Alice"), "INVISIBILITY");
	}
}
