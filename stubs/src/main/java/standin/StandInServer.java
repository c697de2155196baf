/*
 * Stand-in of a Minecraft server: loads the plug-in that plugin.yml names, enables it, and lets
 * typed lines play the players and the console until "stop" or the end of input, printing what
 * the server would show.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	private final Server server;
	/** Everyone who has joined in this run, as last seen. */
	private final Map<String, Player> players = new HashMap<>();
	private JavaPlugin plugin;

	public StandInServer(File folder, PrintStream out) {
		server = new Server(folder, out);
		Bukkit.setServer(server);
	}

	public static void main(String[] args) throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		new StandInServer(new File(args.length > 0 ? args[0] : "server"), out)
				.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	public void run(BufferedReader in) throws IOException {
		enable();
		for (String line = in.readLine(); line != null && handle(line); line = in.readLine()) {
		}
		disable();
	}

	/** Creates the main class that plugin.yml names and enables it. */
	public void enable() {
		try {
			ClassLoader loader = StandInServer.class.getClassLoader();
			PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
			plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
			plugin.onEnable();
		} catch (Exception e) {
			server.report(e);
		}
	}

	public void disable() {
		try {
			plugin.onDisable();
		} catch (Exception e) {
			server.report(e);
		}
	}

	/** Carries out one typed line; false once it is "stop". */
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
				case "stop" -> {
					return false;
				}
				case "" -> {
				}
				case "join" -> join(words);
				case "quit" -> {
					PlayerQuitEvent event = new PlayerQuitEvent(player(words[1]), ChatColor.YELLOW + words[1] + " left the game");
					server.getPluginManager().callEvent(event);
					if (event.getQuitMessage() != null) {
						server.log(event.getQuitMessage());
					}
					event.getPlayer().disconnect();
				}
				case "move" -> player(words[1]).setLocation(new Location(server.getWorld(words[2]), Double.parseDouble(words[3]),
						Double.parseDouble(words[4]), Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
				case "die" -> {
					Player player = player(words[1]);
					PlayerRespawnEvent event = new PlayerRespawnEvent(player, worldSpawn());
					server.getPluginManager().callEvent(event);
					player.setLocation(event.getRespawnLocation());
					server.log("[respawn] " + player.getName() + " " + event.getRespawnLocation());
				}
				case "cmd" -> {
					CommandSender sender = words[1].equals("console") ? server.getConsoleSender() : player(words[1]);
					PluginCommand command = plugin.getCommand(words[2]);
					if (command == null) {
						sender.sendMessage("Unknown command.");
					} else {
						// The return value of onCommand is dropped and no permission from
						// plugin.yml is tested, whereas Bukkit's PluginCommand refuses senders
						// lacking the permission and sends the usage text when onCommand returns
						// false.
						command.getExecutor().onCommand(sender, command, words[2], Arrays.copyOfRange(words, 3, words.length));
					}
				}
				case "tick" -> server.getScheduler().tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
				default -> throw new IllegalArgumentException("unknown line: " + line);
			}
		} catch (Exception e) {
			server.report(e);
		}
		return true;
	}

	/** join <player> [op] [<permission>...] */
	private void join(String[] words) throws IllegalAccessException {
		Player before = players.get(words[1]);
		boolean op = words.length > 2 && words[2].equals("op");
		Player player = new Player(words[1], op, new HashSet<>(Arrays.asList(words).subList(op ? 3 : 2, words.length)),
				before != null, before != null ? before.getLocation() : worldSpawn());
		players.put(player.getName(), player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + player.getName() + " joined the game");
		server.getPluginManager().callEvent(event);
		if (event.getJoinMessage() != null) {
			server.log(event.getJoinMessage());
		}
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " has joined");
		}
		return player;
	}

	private Location worldSpawn() {
		// Spawn is fixed at 0, 64, 0 in the world named "world" with zero yaw and pitch, whereas a
		// real server uses each world's own spawn point.
		return new Location(server.getWorld("world"), 0, 64, 0, 0, 0);
	}
}
