/*
 * Moves a respawning player to the saved spawn when spawn.spawn-on-death is on, a saved spawn
 * exists and its world is loaded. An optional permission gate limits this to holders of the
 * configured node or ajoin.admin. The spawn is stored as string values under spawn.spawn.* and
 * rebuilt into a Location on each respawn. In every other case the event is left untouched.
 */
package welmerel.ajoin.events;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;

import welmerel.ajoin.AJoin;
import welmerel.ajoin.Configuration;

public class Respawn implements Listener {

    private Configuration config;

    public Respawn(Configuration config) {
        this.config = config;
    }

    @EventHandler
    public void respawn(PlayerRespawnEvent event) {
        // The plugin instance is used only to reach the server's world lookup.
        AJoin plugin = JavaPlugin.getPlugin(AJoin.class);
        // Only a saved spawn in a loaded world is used; otherwise the server's own point stays.
        if(config.getBoolean("spawn.spawn-on-death") && config.contains("spawn.spawn.x")
                && plugin.getServer().getWorld(config.getString("spawn.spawn.world")) != null)
        {
            Player player = event.getPlayer();
            // With the gate on, a player lacking both the node and ajoin.admin keeps the respawn
            // point chosen by the server.
            if(config.getBoolean("spawn.permissions.spawn-on-death.enabled"))
            {
                if(player.hasPermission(config.getString
                        ("spawn.permissions.spawn-on-death.permission")) || player.hasPermission("ajoin.admin"))
                {
                    // Coordinates are stored as strings and parsed here; a non-numeric value throws.
                    Double x = Double.valueOf(config.getString("spawn.spawn.x"));
                    Double y = Double.valueOf(config.getString("spawn.spawn.y"));
                    Double z = Double.valueOf(config.getString("spawn.spawn.z"));
                    Float p = Float.valueOf(config.getString("spawn.spawn.pitch"));
                    Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
                    // This world was already checked as non-null in the outer condition, so the
                    // Location gets a loaded world.
                    World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
                    // Location takes yaw before pitch, so p is passed last.
                    Location l = new Location(world, x, y, z, yaw, p);
                    // Changing the event's respawn location, instead of teleporting, places the
                    // player there as part of the respawn itself.
                    event.setRespawnLocation(l);
                }
            }else
            {
                // With the gate off, every respawning player gets the same location built from the
                // saved values.
                Double x = Double.valueOf(config.getString("spawn.spawn.x"));
                Double y = Double.valueOf(config.getString("spawn.spawn.y"));
                Double z = Double.valueOf(config.getString("spawn.spawn.z"));
                Float p = Float.valueOf(config.getString("spawn.spawn.pitch"));
                Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
                World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
                Location l = new Location(world, x, y, z, yaw, p);
                event.setRespawnLocation(l);
            }
        }
    }
}
