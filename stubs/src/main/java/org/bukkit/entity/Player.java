/* Stand-in of the Bukkit API: a player who has joined the stand-in server. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private final Set<String> permissions;
	private final boolean playedBefore;
	private Location location;

	public Player(String name, boolean op, Set<String> permissions, boolean playedBefore, Location location) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
		this.playedBefore = playedBefore;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	/** An op holds every node; anyone else, the nodes given on joining. */
	public boolean hasPermission(String name) {
		return op || permissions.contains(name);
	}

	/** The server drops the nodes given to a player who has left; an op still holds every node. */
	public void disconnect() {
		permissions.clear();
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public Location getLocation() {
		return location;
	}

	/** Puts the player somewhere without a teleport, as walking or respawning does. */
	public void setLocation(Location location) {
		this.location = location;
	}

	public void teleport(Location location) {
		this.location = location;
		Bukkit.getServer().log("[teleport] " + name + " " + location);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().log("[" + name + "] " + message);
	}
}
