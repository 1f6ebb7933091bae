package lt.jalvanex.oitc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the plugin, built in target/classes, on the stand-in server, and drives it with console
 * lines.
 */
public abstract class ServerTest {
	/** Two arenas and the lobby, for arenas.yml. */
	static final String ARENAS = "Arenas:\n  List: [Alpha, Beta]\n"
			+ "  Alpha: {world: alpha, counter: 2, '1': {x: 10.5, y: 64, z: 0.5}, '2': {x: 20.5, y: 64, z: 0.5},"
			+ " spectator-spawn: {x: 15.5, y: 80, z: 0.5}}\n"
			+ "  Beta: {world: beta, counter: 1, '1': {x: 5.5, y: 64, z: 5.5}, spectator-spawn: {x: 5.5, y: 70, z: 5.5}}\n"
			+ "  Lobby: {world: world, x: 100.5, y: 64, z: 100.5}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	CraftServer server;
	Plugin plugin;
	int read;

	/**
	 * Writes the plugin's files (name and text in pairs, under plugins/OITC/), then starts a server
	 * in the same folder.
	 */
	String start(String... files) throws IOException {
		for (int i = 0; i < files.length; i += 2) {
			File file = new File(folder.getRoot(), "plugins/OITC/" + files[i]);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		if (server != null)
			server.line("stop");
		server = new CraftServer(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		plugin = server.load(new File("target/classes"));
		return run();
	}

	/** Starts a round on arena Alpha after the given lines, which join the players. */
	String startRound(String config, String... lines) throws IOException {
		start("arenas.yml", ARENAS, "config.yml", "waittime: 1\n" + config);
		run(lines);
		run("Alice /vote 1");
		return run("wait 160");
	}

	String file(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/OITC/" + name)
				.toPath()), StandardCharsets.UTF_8);
	}

	/** Runs console lines and returns what they printed. */
	String run(String... lines) {
		for (String line : lines)
			server.line(line);
		String printed = new String(out.toByteArray(), StandardCharsets.UTF_8).substring(read);
		read += printed.length();
		return printed;
	}

	static void has(String printed, String... parts) {
		for (String part : parts)
			assertTrue("'" + part + "' missing in:\n" + printed, printed.contains(part));
	}

	static void hasNot(String printed, String... parts) {
		for (String part : parts)
			assertFalse("'" + part + "' in:\n" + printed, printed.contains(part));
	}

	@After
	public void stop() {
		server.line("stop");
	}
}
