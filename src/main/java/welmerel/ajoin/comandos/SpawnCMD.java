/*
 * Implements /spawn. Console senders are refused. The saved spawn is then validated and an
 * optional permission gate from spawn.permissions.command-spawn is applied. Finally the player is
 * sent messages.teleport and moved to the stored location. This logic mirrors the spawn branch of
 * /ajoin, so the two must change together to stay consistent. Every path returns true, so Bukkit
 * never shows usage text.
 */
package welmerel.ajoin.comandos;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import welmerel.ajoin.AJoin;
import welmerel.ajoin.Configuration;

public class SpawnCMD implements CommandExecutor {
	private Configuration config;
	
	public SpawnCMD(Configuration config){
		this.config = config;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command comando, String label, String[] args) {
		// The plugin is needed to resolve the saved world name through the server.
		AJoin plugin = JavaPlugin.getPlugin(AJoin.class);
		if(!(sender instanceof Player)){
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.runconsole")));
			return true;
		}
		Player player = (Player) sender;
		// Checks spawn.spawn.x for existence and that the saved world is loaded; the other four
		// keys are assumed to have been written together with them.
		if(config.contains("spawn.spawn.x") && plugin.getServer().getWorld(config.getString("spawn.spawn.world")) != null){
			// When this is enabled, the configured node or ajoin.admin is required; when it is
			// disabled, every player may use /spawn.
			if(config.getBoolean("spawn.permissions.command-spawn.enabled")){
				if(player.hasPermission(config.getString("spawn.permissions.command-spawn.permission")) || player.hasPermission("ajoin.admin")){
					// Each value is read as text and parsed; for example, a stored pitch whose
					// text is "-10.0" becomes the Float -10.0.
					Double x = Double.valueOf(config.getString("spawn.spawn.x")); Double y = Double.valueOf(config.getString("spawn.spawn.y")); Double z = Double.valueOf(config.getString("spawn.spawn.z")); Float p = Float.valueOf(config.getString("spawn.spawn.pitch")); Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
					World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.teleport")));
					// Location's constructor takes yaw before pitch, which is why yaw precedes p.
					Location l = new Location(world, x, y, z, yaw, p);
					player.teleport(l);
					return true;
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.noperms")));
					return true;
				}
			} else {
				Double x = Double.valueOf(config.getString("spawn.spawn.x")); Double y = Double.valueOf(config.getString("spawn.spawn.y")); Double z = Double.valueOf(config.getString("spawn.spawn.z")); Float p = Float.valueOf(config.getString("spawn.spawn.pitch")); Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
				World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.teleport")));
				Location l = new Location(world, x, y, z, yaw, p);
				player.teleport(l);
				return true;
			}
		}else {
			// This message is sent both when no spawn was ever set and when its world is not
			// loaded, for example a spawn saved in a world the server no longer loads.
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.spawnnoexist")));
			return true;
		}
	}
}
