/*
 * Tests the join and leave broadcasts, the welcome text, and teleports to the spawn on join and on
 * death. Each feature is switched by config.yml keys that are set on disk before the server
 * starts. Delays are counted by typing "tick n", or "tick" for a single tick. Teleports print as
 * "[teleport] name place" and respawns as "[respawn] name place".
 */
package welmerel.ajoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static welmerel.ajoin.ComandosTest.SET_SPAWN;
import static welmerel.ajoin.ComandosTest.SPAWN;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EventsTest {
	/**
	 * Both lines go to Steve alone, not to the broadcast.
	 */
	static final List<String> WELCOME = List.of("[Steve] §bWelcome to the server, §eSteve§b!", "[Steve] §bUse §9/spawn §bto go to the spawn.");

	@TempDir
	Path folder;

	@Test
	void joinBroadcastAfterItsDelay() throws IOException {
		Servidor server = new Servidor(folder);
		// Discards what enabling printed, so the assertions below see only what the join causes.
		server.type();
		assertEquals(List.of(), server.type("join Steve", "tick 19"));
		// Nothing after 19 ticks and the broadcast on the next one means the delay is 20 ticks.
		assertEquals(List.of("[broadcast] §eSteve §ajoined the server."), server.type("tick"));
	}

	@Test
	void quitBroadcastAfterItsDelay() throws IOException {
		Servidor server = new Servidor(folder);
		// The 40 ticks let the join output finish before the quit, so it cannot mix into the quit
		// assertion.
		server.type("join Steve", "tick 40");
		assertEquals(List.of(), server.type("quit Steve", "tick 19"));
		assertEquals(List.of("[broadcast] §eSteve §cleft the server."), server.type("tick"));
	}

	@Test
	void welcomeToThePlayerAlone() throws IOException {
		Servidor server = new Servidor(folder, "join-message.enabled", false);
		server.type();
		// With the join broadcast off, the welcome is the only output; it arrives on tick 40,
		// after 39 plus 1.
		assertEquals(List.of(), server.type("join Steve", "tick 39"));
		assertEquals(WELCOME, server.type("tick"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"join-message", "leave-message", "welcome-text"})
	void messageGates(String gated) throws IOException {
		// All three messages are switched off, then only the one under test is switched back on,
		// gated by the node "node".
		Servidor server = new Servidor(folder, "join-message.enabled", false, "leave-message.enabled", false, "welcome-text.enabled", false,
				gated + ".enabled", true, gated + ".permission.enabled", true, gated + ".permission.permission", "node");
		server.type();
		// Steve holds no node, Alex holds "node" and Admin is an op; the 40 ticks after the joins
		// and after the quits let every delayed message print.
		List<String> out = server.type("join Steve", "join Alex node", "join Admin op", "tick 40", "quit Steve", "quit Alex", "quit Admin", "tick 40");
		// A name missing from all output means the gated message never fired for that player.
		assertEquals(List.of(false, true, true), List.of("Steve", "Alex", "Admin").stream().map(name -> String.join("", out).contains(name)).toList(), out.toString());
	}

	@Test
	void spawnOnFirstJoinOnly() throws IOException {
		Servidor server = new Servidor(folder);
		// With no spawn set, not even a first join teleports anyone.
		assertEquals(List.of(), server.type("join Steve", "quit Steve", "join Steve").stream().filter(line -> line.startsWith("[teleport]")).toList());
		server.type(SET_SPAWN);
		// Only Alex's first join teleports. His rejoin gets nothing, and neither does Steve, who
		// first joined before the spawn was set.
		assertEquals(List.of("[teleport] Alex " + SPAWN), server.type("join Alex", "quit Alex", "join Alex", "join Steve"));
	}

	@Test
	void spawnOnEveryJoin() throws IOException {
		Servidor server = new Servidor(folder, "spawn.spawn-first-join", false, "spawn.spawn-on-join", true);
		server.type(SET_SPAWN);
		assertEquals(List.of("[teleport] Steve " + SPAWN), server.type("join Steve", "quit Steve", "join Steve"));
	}

	@Test
	void respawnAtTheSpawn() throws IOException {
		Servidor server = new Servidor(folder, "spawn.spawn-on-death", true);
		server.type();
		// Before any spawn is set, respawning uses the default place in "world".
		assertEquals(List.of("[respawn] Admin world 0.0 64.0 0.0 0.0 0.0"), server.type("join Admin op", "die Admin"));
		server.type(SET_SPAWN);
		assertEquals(List.of("[respawn] Admin " + SPAWN), server.type("die Admin"));
		// Written to disk and then reloaded, so the respawn falls back to the default place.
		server.set("spawn.spawn-on-death", false);
		server.type("cmd Admin ajoin reload");
		assertEquals(List.of("[respawn] Admin world 0.0 64.0 0.0 0.0 0.0"), server.type("die Admin"));
	}

	@Test
	void spawnGates() throws IOException {
		// All three spawn actions are on, but each one needs its own node.
		Servidor server = new Servidor(folder, "spawn.spawn-on-join", true, "spawn.spawn-on-death", true,
				"spawn.permissions.spawn-firts-join.enabled", true, "spawn.permissions.spawn-on-join.enabled", true, "spawn.permissions.spawn-on-death.enabled", true);
		server.type(SET_SPAWN);
		// Alex rejoins with a different single node each time. The first-join and join nodes each
		// teleport him once, the death node only moves his respawn, and Steve, holding no node,
		// respawns at the default place.
		assertEquals(List.of("[teleport] Alex " + SPAWN, "[teleport] Alex " + SPAWN, "[respawn] Alex " + SPAWN, "[respawn] Steve world 0.0 64.0 0.0 0.0 0.0"),
				server.type("join Steve", "join Alex ajoin.spawn.firstjoin", "quit Alex", "join Alex ajoin.spawn.join", "quit Alex", "join Alex ajoin.spawn.death",
						"die Alex", "die Steve").stream().filter(line -> line.startsWith("[teleport]") || line.startsWith("[respawn]")).toList());
	}

	@Test
	void onJoinSaveKeepsTheSpawn() throws IOException {
		Servidor server = new Servidor(folder);
		server.type("join Steve");
		server.type(SET_SPAWN);
		// A join after the spawn was set, followed by a reload from disk, must still leave the
		// spawn in place.
		server.type("join Alex", "cmd Admin ajoin reload");
		assertEquals(ComandosTest.teleport("Steve"), server.type("cmd Steve spawn"));
	}
}
