/*
 * Checks that the plugin starts and stops, registers its commands, and checks for updates.
 * Servidor answers every https request with the text in Servidor.latest, or refuses the connection
 * while it is null. Each test starts a server in a fresh temporary folder and reads back the
 * printed lines, each prefixed with the one who saw it.
 */
package welmerel.ajoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welmerel.ajoin.comandos.ComandoPrincipal;
import welmerel.ajoin.comandos.SetSpawnCMD;
import welmerel.ajoin.comandos.SpawnCMD;

class AJoinTest {
	/**
	 * Console lines are printed as "[console] " followed by the message, so this prefix includes
	 * the sender tag.
	 */
	static final String NOMBRE = "[console] §f[§daJoin§f]§9";
	/**
	 * Kept without a recipient tag so each test can add "[console] ", "[Admin] " or "[Mod] " for
	 * whoever should receive the notice.
	 */
	static final List<String> NOTICE = List.of("§f[§daJoin§f]§9 New version available! §7(§d9.9§7)",
			"§f[§daJoin§f]§9 You can download it at: §1https://www.spigotmc.org/resources/84111/");

	@TempDir
	Path folder;

	@AfterEach
	void unreachable() {
		// latest is static and shared by every test, so it is reset here; null makes the next
		// update check fail to connect.
		Servidor.latest = null;
	}

	@Test
	void startsAndStops() throws IOException {
		Servidor server = new Servidor(folder);
		assertTrue(server.type().contains(NOMBRE + " The plugin has been successfully activated! Thanks for using it. (version: §e1.0§9)"));
		// Works because the plugin base class registers each instance by its class when it is
		// created.
		AJoin plugin = JavaPlugin.getPlugin(AJoin.class);
		assertInstanceOf(ComandoPrincipal.class, plugin.getCommand("ajoin").getExecutor());
		assertInstanceOf(SpawnCMD.class, plugin.getCommand("spawn").getExecutor());
		assertInstanceOf(SetSpawnCMD.class, plugin.getCommand("setspawn").getExecutor());
		// Deleting config.yml before stopping proves that disabling writes the file again.
		Files.delete(server.config);
		assertEquals(List.of(NOMBRE + " The plugin has been successfully deactivated! Thanks for using it. (version: §e1.0§9)"), server.stop());
		assertTrue(Files.readString(server.config).contains("spawn-firts-join"));
	}

	@Test
	void sameVersionIsNoNews() throws IOException {
		Servidor.latest = "1.0";
		Servidor server = new Servidor(folder);
		List<String> out = server.type("join Admin op");
		// asked keeps the last https address opened, so the check must have asked for resource
		// 84111.
		assertTrue(Servidor.asked.toString().endsWith("resource=84111"));
		assertFalse(out.stream().anyMatch(line -> line.contains("New version") || line.contains("Error")), out.toString());
	}

	@Test
	void newVersionIsToldToConsoleAndAdmins() throws IOException {
		Servidor.latest = "9.9";
		Servidor server = new Servidor(folder);
		// containsAll is used because enabling also prints the activation line alongside the
		// notice.
		assertTrue(server.type().containsAll(NOTICE.stream().map(line -> "[console] " + line).toList()));
		assertEquals(NOTICE.stream().map(line -> "[Admin] " + line).toList(), server.type("join Admin op"));
		assertEquals(NOTICE.stream().map(line -> "[Mod] " + line).toList(), server.type("join Mod ajoin.admin"));
		// Steve has neither op nor ajoin.admin, and no tick has passed, so no delayed join
		// broadcast appears either.
		assertEquals(List.of(), server.type("join Steve"));
	}

	@Test
	void unreachableUpdateServerLeavesThePluginEnabled() throws IOException {
		// latest is still null here, so the update check cannot connect.
		Servidor server = new Servidor(folder);
		assertTrue(server.type().contains("[console] §f[§daJoin§f]§cError while checking update."));
		// The broadcast after 20 ticks shows the join listener was still registered after the
		// failed check.
		assertEquals(List.of("[broadcast] §eSteve §ajoined the server."), server.type("join Steve", "tick 20"));
	}
}
