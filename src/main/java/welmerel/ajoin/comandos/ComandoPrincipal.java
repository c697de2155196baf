/*
 * Handles /ajoin by its first argument. reload rereads the shared configuration and help lists the
 * commands. setspawn and spawn repeat the standalone /setspawn and /spawn executors, anything else
 * reports an unknown command, and no argument prints plugin info. Console senders are refused
 * before any argument is looked at. Every path returns true, so Bukkit never prints the command's
 * usage text; all configurable feedback is a messages.* key joined after messages.prefix.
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

public class ComandoPrincipal implements CommandExecutor {
	private Configuration config;
	
	public ComandoPrincipal(Configuration config){
		this.config = config;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command comando, String label, String[] args) {
		// The plugin is looked up on each call to reach the version string and the server's
		// worlds.
		AJoin plugin = JavaPlugin.getPlugin(AJoin.class);
		
		if(!(sender instanceof Player)){
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.runconsole")));
			return true;
		}
		Player player = (Player) sender;
		if(args.length > 0){
			// Subcommand names match case-insensitively, so RELOAD and reload behave the same.
			if(args[0].equalsIgnoreCase("reload")){
				if(!player.hasPermission("ajoin.admin")){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.noperms")));
					return true;
				} else {
					// This rereads the file into the Configuration instance shared with the
					// listeners and the other executors, so they see the new values without being
					// registered again.
					config.reload();
					// plugin.version already carries its own yellow color code.
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + ChatColor.BLUE + " Reloaded correctly. " + "Version: " + plugin.version));
					return true;
				}
			} else if(args[0].equalsIgnoreCase("help")){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "        &daJoin Help"));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9/ajoin reload &e|&b Reload the plugin."));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9/ajoin setspawn &e|&b Set the spawn."));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9/ajoin spawn &e|&b Teleport to the spawn."));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9/ajoin help &e|&b Show the plugin commands."));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9/setspawn &e|&b Set the spawn."));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&9/spawn &e|&b Teleports to the spawn."));
				return true;
			} else if(args[0].equalsIgnoreCase("setspawn")){
				// These are the same steps as SetSpawnCMD: all six spawn.spawn keys are set, then
				// written to disk at once rather than waiting for onDisable.
				if(player.hasPermission("ajoin.admin")){
					Location l = player.getLocation();
					String world;
					double x = l.getX(); double y = l.getY(); double z = l.getZ();
					// Only the world name is stored. The spawn is resolved by that name later and
					// fails the spawn check if that world is not loaded.
					world = l.getWorld().getName();
					float p = l.getPitch();
					float yaw = l.getYaw();
					config.set("spawn.spawn.x", x);
					config.set("spawn.spawn.y", y);
					config.set("spawn.spawn.z", z);
					config.set("spawn.spawn.pitch", p);
					config.set("spawn.spawn.yaw", yaw);
					config.set("spawn.spawn.world", world);
					config.save();
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.spawnset")));
					return true;
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.noperms")));
					return true;
				}
			} else if (args[0].equalsIgnoreCase("spawn")){
				// Only x and the world are checked; the other spawn keys are assumed present
				// because setspawn always writes all six together.
				if(config.contains("spawn.spawn.x") && plugin.getServer().getWorld(config.getString("spawn.spawn.world")) != null){
					// When this flag is true, the player needs the configured permission node or
					// ajoin.admin; when it is false, any player may teleport.
					if(config.getBoolean("spawn.permissions.command-spawn.enabled")){
						if(player.hasPermission(config.getString("spawn.permissions.command-spawn.permission")) || player.hasPermission("ajoin.admin")){
							// Values are read back as text and parsed, so each must have a numeric
							// text form; for example, an x whose text is "12.5" becomes 12.5.
							Double x = Double.valueOf(config.getString("spawn.spawn.x")); Double y = Double.valueOf(config.getString("spawn.spawn.y")); Double z = Double.valueOf(config.getString("spawn.spawn.z")); Float p = Float.valueOf(config.getString("spawn.spawn.pitch")); Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
							World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.teleport")));
							// Location's constructor takes yaw before pitch, which is why yaw is
							// passed ahead of p.
							Location l = new Location(world, x, y, z, yaw, p);
							player.teleport(l);
							return true;
						} else {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.noperms")));
							return true;
						}
					} else {
						// This is the same teleport as above, reached when the permission gate is
						// switched off.
						Double x = Double.valueOf(config.getString("spawn.spawn.x")); Double y = Double.valueOf(config.getString("spawn.spawn.y")); Double z = Double.valueOf(config.getString("spawn.spawn.z")); Float p = Float.valueOf(config.getString("spawn.spawn.pitch")); Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
						World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.teleport")));
						Location l = new Location(world, x, y, z, yaw, p);
						player.teleport(l);
						return true;
					}
				}else {
					// This is reached when x was never saved or the saved world is not currently
					// loaded.
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.spawnnoexist")));
					return true;
				}
			} else {
				// Unknown subcommands, for example /ajoin foo, get messages.commandnoexist.
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("messages.prefix") + config.getString("messages.commandnoexist")));
				return true;
			}
		}else {
			// With no arguments, an info block with hard-coded colors is printed instead of
			// configurable messages.
			player.sendMessage(ChatColor.LIGHT_PURPLE + "        aJoin");
			player.sendMessage(ChatColor.BLUE + "Author: " + ChatColor.YELLOW + "PluginAuthor");
			player.sendMessage(ChatColor.BLUE + "Version: " + plugin.version);
			player.sendMessage(ChatColor.GREEN + "Use " + ChatColor.BLUE + "/ajoin help" + ChatColor.GREEN + " to display the plugin commands.");
		}
		return true;
	}
}
