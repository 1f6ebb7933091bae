/*
 * Tests stats saving against a real MySQL database named oitc_test. Before each test the stats
 * table is dropped, so the plugin must create it again; rows reads the table in insertion order,
 * and insert writes ready-made rows. The tests cover saving after a round, one row per name, the
 * top-10 hologram and running on when MySQL is off or refuses the login.
 */
package lt.jalvanex.oitc;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.Test;

/**
 * Needs the database oitc_test and its user oitc_test on localhost (see .ci/run).
 */
public class StatsTest extends ServerTest {
	/**
	 * Plugin config lines that turn MySQL on and point it at the test database and its stats
	 * table.
	 */
	static final String MYSQL = "MySQL: {enable: true}\nhost: localhost\ndb: oitc_test\n"
			+ "user: oitc_test\npassword: oitc_test\ntable: stats\n";
	Connection db;

	@Before
	public void emptyTable() throws Exception {
		db = DriverManager.getConnection("jdbc:mysql://localhost/oitc_test", "oitc_test",
				"oitc_test");
		// Dropping the table makes every test begin from an empty database that the plugin sets up
		// itself.
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS stats");
	}

	/** Rows as "name kills wins points", in the order of the query's own ORDER BY. */
	String rows() throws Exception {
		StringBuilder rows = new StringBuilder();
		ResultSet rs = db.createStatement().executeQuery(
				"SELECT username, kills, wins, points FROM stats ORDER BY ID");
		while (rs.next())
			rows.append(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " "
					+ rs.getInt(4) + "\n");
		return rows.toString();
	}

	void insert(String name, int kills, int wins, int points) throws Exception {
		db.createStatement().executeUpdate(
				"INSERT INTO stats (username, kills, wins, points) VALUES ('" + name + "', "
						+ kills + ", " + wins + ", " + points + ")");
	}

	@Test
	public void roundStatsAreSavedAndLoadedBack() throws Exception {
		startRound("lives: 1\n" + MYSQL, "join Alice", "join Bob");
		run("Alice shoot Bob");
		// The winner's row holds one kill, one win and points, while the loser still gets a row of
		// zeros.
		assertEquals("Alice 1 1 11\nBob 0 0 0\n", rows());
		start();
		run("join Alice", "wait 1", "quit Alice");
		// Joining and quitting after a restart must load the saved stats back, leaving the rows
		// unchanged.
		assertEquals("Alice 1 1 11\nBob 0 0 0\n", rows());
	}

	@Test
	public void saveUpdatesTheNamesRow() throws Exception {
		start("config.yml", MYSQL);
		run("join Alice", "quit Alice", "join Alice", "wait 1", "quit Alice");
		// Saving the same name twice updates its row rather than adding a second one.
		assertEquals("Alice 0 0 0\n", rows());
	}

	@Test
	public void top10HologramIsPlacedAndRebuilt() throws Exception {
		start("config.yml", MYSQL + "Stats: {order-by: wins}\n");
		for (int i = 1; i <= 11; i++)
			insert("P" + i, 20 - i, i, 0);
		run("perm Alice oitc.admin", "perm Alice sg.admin.setstats", "join Alice");
		String placed = run("Alice /one setstatsloc Top");
		has(placed, "hologram line 0: Top", "hologram line 1: 1. P11", "hologram line 10: 10. P2");
		hasNot(placed, "11. ");
		// On the next start the hologram is rebuilt from the saved location.
		has(start(), "hologram line 0: Top", "hologram line 1: 1. P11");
	}

	@Test
	public void gameRunsWithoutMySQL() throws Exception {
		start();
		has(run("perm Alice oitc.admin", "perm Alice sg.admin.setstats", "join Alice", "Alice /one setstatsloc Top"),
				"The MySQL is disabled in your config.");
		has(run("Alice /one setstatsloc"), "Use: /one setstatsloc <name>");
		// With the wrong password the database refuses the login, and the server still starts and
		// treats MySQL as off.
		has(start("config.yml", MYSQL.replace("password: oitc_test", "password: wrong")),
				"Access denied");
		String bob = run("perm Bob oitc.admin", "perm Bob sg.admin.setstats", "join Bob",
				"Bob /one setstatsloc Top", "Bob /oitc");
		has(bob, "The MySQL is disabled in your config.", "[Bob] One In The Chamber");
	}
}
