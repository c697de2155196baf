/*
 * Teleports joining players to the saved spawn in two mutually exclusive cases: first-time players
 * when spawn.spawn-first-join is on, and returning players when spawn.spawn-on-join is on. Each
 * case has its own optional permission gate, which the configured node or ajoin.admin satisfies.
 * The spawn is rebuilt from the string values under spawn.spawn.*, and a teleport happens only
 * when spawn.spawn.x exists and the named world is loaded. All settings are read per join from the
 * shared configuration, after config.save() is called.
 */
package welmerel.ajoin.events;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import welmerel.ajoin.AJoin;
import welmerel.ajoin.Configuration;

public class Spawn implements Listener {

    /**
     * This is the source of the spawn coordinates, the feature toggles and the permission gates;
     * it is read on every join.
     */
    private Configuration config;

    public Spawn(Configuration config) {
        this.config = config;
    }

    @EventHandler
    public void spawn(PlayerJoinEvent event) {
        AJoin plugin = JavaPlugin.getPlugin(AJoin.class);
        Player player = event.getPlayer();
        config.save();
        // hasPlayedBefore is false only on a player's first join. This block requires it false and
        // the spawn-on-join block requires it true, so a player is teleported at most once per
        // join.
        if(!player.hasPlayedBefore() && config.getBoolean("spawn.spawn-first-join"))
        {
            // When this gate is enabled, a first-time player needs the configured node or
            // ajoin.admin as well as a saved spawn in a loaded world.
            if(config.getBoolean("spawn.permissions.spawn-firts-join.enabled")) {

                // Teleporting requires a saved spawn, shown by spawn.spawn.x being present, in a
                // loaded world; the other coordinates are then assumed present and numeric.
                if(config.contains("spawn.spawn.x") && plugin.getServer().getWorld(config.getString("spawn.spawn.world")) != null
                        && (player.hasPermission(config.getString
                        ("spawn.permissions.spawn-firts-join.permission")) || player.hasPermission("ajoin.admin")))
                {
                    Double x = Double.valueOf(config.getString("spawn.spawn.x"));
                    Double y = Double.valueOf(config.getString("spawn.spawn.y"));
                    Double z = Double.valueOf(config.getString("spawn.spawn.z"));
                    Float p = Float.valueOf(config.getString("spawn.spawn.pitch"));
                    Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
                    World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
                    // The argument order is yaw and then pitch; swapping them would tilt the
                    // camera instead of turning the player.
                    Location l = new Location(world, x, y, z, yaw, p);
                    // If the gate is on and the player lacks permission, nothing happens here and
                    // the player stays where the server placed them.
                    player.teleport(l);
                }

            }else
            {
                // With the gate off, any first-time player is moved as long as the saved spawn and
                // its world are usable.
                if(config.contains("spawn.spawn.x") && plugin.getServer().getWorld(config.getString("spawn.spawn.world")) != null
                        && !player.hasPlayedBefore())
                {
                    Double x = Double.valueOf(config.getString("spawn.spawn.x"));
                    Double y = Double.valueOf(config.getString("spawn.spawn.y"));
                    Double z = Double.valueOf(config.getString("spawn.spawn.z"));
                    Float p = Float.valueOf(config.getString("spawn.spawn.pitch"));
                    Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
                    World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
                    Location l = new Location(world, x, y, z, yaw, p);
                    player.teleport(l);
                }
            }
        }
        // This block covers only returning players, because its inner condition requires
        // hasPlayedBefore.
        if(config.getBoolean("spawn.spawn-on-join"))
        {
            if (config.contains("spawn.spawn.x") && plugin.getServer().getWorld(config.getString("spawn.spawn.world")) != null
                    && player.hasPlayedBefore()) {

                // With this gate off, every returning player is sent to the spawn on each join.
                if (!config.getBoolean("spawn.permissions.spawn-on-join.enabled"))
                {
                    Double x = Double.valueOf(config.getString("spawn.spawn.x"));
                    Double y = Double.valueOf(config.getString("spawn.spawn.y"));
                    Double z = Double.valueOf(config.getString("spawn.spawn.z"));
                    Float p = Float.valueOf(config.getString("spawn.spawn.pitch"));
                    Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
                    World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
                    Location l = new Location(world, x, y, z, yaw, p);
                    player.teleport(l);
                }
                else
                {
                    // With the gate on, only holders of the configured node or ajoin.admin are
                    // moved; everyone else keeps their last position.
                    if((player.hasPermission(config.getString("spawn.permissions.spawn-on-join.permission")) || player.hasPermission("ajoin.admin")))
                    {
                        Double x = Double.valueOf(config.getString("spawn.spawn.x"));
                        Double y = Double.valueOf(config.getString("spawn.spawn.y"));
                        Double z = Double.valueOf(config.getString("spawn.spawn.z"));
                        Float p = Float.valueOf(config.getString("spawn.spawn.pitch"));
                        Float yaw = Float.valueOf(config.getString("spawn.spawn.yaw"));
                        World world = plugin.getServer().getWorld(config.getString("spawn.spawn.world"));
                        Location l = new Location(world, x, y, z, yaw, p);
                        player.teleport(l);
                    }
                }
            }
        }
    }
}
