/*
 * Implements /setspawn. A player holding ajoin.admin has their current position, rotation and
 * world name written to the six spawn.spawn keys, which SpawnCMD and /ajoin spawn read back, and
 * the file is saved right away. Console senders get messages.runconsole, and players without the
 * node get messages.noperms.
 */
package welmerel.ajoin.comandos;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import welmerel.ajoin.Configuration;

public class SetSpawnCMD implements CommandExecutor {
	private Configuration config;
	
	public SetSpawnCMD(Configuration config){
		this.config = config;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command comando, String label, String[] args) {
		if(!(sender instanceof Player)){
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.runconsole")));
			return true;
		}
		Player player = (Player) sender;
		if(player.hasPermission("ajoin.admin")){
			Location l = player.getLocation();
			String world;	
			double x = l.getX(); double y = l.getY(); double z = l.getZ();
			world = l.getWorld().getName();
			float p = l.getPitch();
			float yaw = l.getYaw();
			
			// All six keys are written together, because readers check only x and the world before
			// reading all of them.
			config.set("spawn.spawn.x", x);
			config.set("spawn.spawn.y", y);
			config.set("spawn.spawn.z", z);
			config.set("spawn.spawn.pitch", p);
			config.set("spawn.spawn.yaw", yaw);
			config.set("spawn.spawn.world", world);
			// The file is saved immediately instead of relying on onDisable.
			config.save();
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.spawnset")));
		} else {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.noperms")));
			return true;
		}
		return true;
	}
}
