/*
 * Tests the /ajoin, /spawn and /setspawn commands. Each line typed as "cmd <sender> <command>"
 * runs a command, and the printed lines come back tagged with whoever received them. Every test
 * starts its own server in a temporary folder, with Steve already joined and holding no permission
 * nodes.
 */
package welmerel.ajoin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class ComandosTest {
	static final String PREFIX = "§f[§daJoin§f]";
	static final String NOPERMS = PREFIX + " §cYou do not have permission to do that.";
	/**
	 * Place written as world x y z yaw pitch. Doubles print with ".0", so the move "10.5 70 -3 90
	 * 45" comes out as this text.
	 */
	static final String SPAWN = "world_nether 10.5 70.0 -3.0 90.0 45.0";
	/**
	 * An op joins, stands at SPAWN and sets it; EventsTest reuses this sequence.
	 */
	static final String[] SET_SPAWN = {"join Admin op", "move Admin world_nether 10.5 70 -3 90 45", "cmd Admin setspawn"};

	@TempDir
	Path folder;
	Servidor server;

	@BeforeEach
	void start() throws IOException {
		server = new Servidor(folder);
		// The join output is dropped, because type gives back only what was printed since its last
		// call.
		server.type("join Steve");
	}

	/**
	 * The output of a successful spawn command: a message to the player, then the teleport line
	 * for that player.
	 */
	static List<String> teleport(String player) {
		return List.of("[" + player + "] " + PREFIX + " §aTeleporting to the spawn...", "[teleport] " + player + " " + SPAWN);
	}

	@Test
	void info() {
		assertEquals(List.of("[Steve] §d        aJoin", "[Steve] §9Author: §ePluginAuthor", "[Steve] §9Version: §e1.0",
				"[Steve] §aUse §9/ajoin help§a to display the plugin commands."), server.type("cmd Steve ajoin"));
	}

	@Test
	void help() {
		List<String> out = server.type("cmd Steve ajoin help");
		// Only the first and last of the seven help lines are checked.
		assertEquals(7, out.size());
		assertEquals("[Steve]         §daJoin Help", out.get(0));
		assertEquals("[Steve] §9/spawn §e|§b Teleports to the spawn.", out.get(6));
	}

	@Test
	void reloadReadsTheFileForAdminsOnly() throws IOException {
		server.type("join Admin op");
		// This writes to disk only; until Admin reloads, Steve still sees the message that was
		// already loaded.
		server.set("messages.noperms", " &cNo.");
		assertEquals(List.of("[Steve] " + NOPERMS), server.type("cmd Steve ajoin reload"));
		assertEquals(List.of("[Admin] " + PREFIX + "§9 Reloaded correctly. Version: §e1.0"), server.type("cmd Admin ajoin reload"));
		// "&c" becomes "§c", so " &cNo." is shown after PREFIX as " §cNo.".
		assertEquals(List.of("[Steve] " + PREFIX + " §cNo."), server.type("cmd Steve ajoin reload"));
	}

	@ParameterizedTest
	@CsvSource({"setspawn, spawn", "ajoin setspawn, ajoin spawn"})
	void spawnSetOutlivesARestart(String setspawn, String spawn) throws IOException {
		server.type("join Admin op", "move Admin world_nether 10.5 70 -3 90 45");
		assertEquals(List.of("[Steve] " + NOPERMS), server.type("cmd Steve " + setspawn));
		assertEquals(List.of("[Admin] " + PREFIX + " §aThe spawn has been set."), server.type("cmd Admin " + setspawn));
		server.stop();
		// The new server runs on the same folder, so the spawn must come from what the first
		// server saved.
		server = new Servidor(folder, "spawn.spawn-first-join", false);
		server.type("join Steve");
		assertEquals(teleport("Steve"), server.type("cmd Steve " + spawn));
	}

	@ParameterizedTest
	@ValueSource(strings = {"spawn", "ajoin spawn"})
	void spawnGate(String spawn) throws IOException {
		server.type("join Admin op", "join Alex ajoin.spawn");
		server.set("spawn.permissions.command-spawn.enabled", true);
		// Setting the key changes only the file on disk, so the reload is what turns on the
		// permission check.
		server.type("cmd Admin ajoin reload");
		// Steve is refused for the missing spawn and not for lacking a permission, so the
		// missing-spawn check comes first.
		assertEquals(List.of("[Steve] " + PREFIX + " §cThe spawn has not been set yet."), server.type("cmd Steve " + spawn));
		server.type(SET_SPAWN);
		assertEquals(List.of("[Steve] " + NOPERMS), server.type("cmd Steve " + spawn));
		assertEquals(teleport("Alex"), server.type("cmd Alex " + spawn));
		// An op passes the gate as well as a holder of the ajoin.spawn node.
		assertEquals(teleport("Admin"), server.type("cmd Admin " + spawn));
	}

	@Test
	void consoleAndUnknownSubcommand() {
		String runconsole = "[console] " + PREFIX + " §cThis command can only be used by a player.";
		// The console is refused for all three commands, including the /ajoin help subcommand.
		assertEquals(List.of(runconsole, runconsole, runconsole), server.type("cmd console ajoin help", "cmd console spawn", "cmd console setspawn"));
		assertEquals(List.of("[Steve] " + PREFIX + " §cThat command does not exist. Use /ajoin help."), server.type("cmd Steve ajoin foo"));
	}
}
