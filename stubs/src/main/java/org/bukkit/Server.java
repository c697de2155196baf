/* Stand-in of the Bukkit API: the server's side that plug-ins see; every line it shows goes to one stream. */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = message -> log("[console] " + message);

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
			worlds.put(name, new World(name));
		}
	}

	/** The server's own folder, which holds plugins/. */
	public File getFolder() {
		return folder;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public void broadcastMessage(String message) {
		log("[broadcast] " + message);
	}

	public void log(String line) {
		out.println(line);
	}

	/** Logs what a plug-in threw, and the server goes on. */
	public void report(Throwable error) {
		log("[error] " + error);
	}
}
