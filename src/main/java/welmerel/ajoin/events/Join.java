/*
 * Hides the server's default join message and, when join-message.enabled is set, broadcasts the
 * configured join message to everyone after a delay. The message has its placeholders filled for
 * the joining player and its '&' colour codes translated. If the permission gate is on, the
 * broadcast happens only when the player holds the configured node or ajoin.admin, and this is
 * checked when the delayed task runs. Separately, operators and ajoin.admin holders are told at
 * once when the plugin's latestversion differs from its declared version.
 */
package welmerel.ajoin.events;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import welmerel.ajoin.AJoin;
import welmerel.ajoin.Configuration;

public class Join implements Listener {

    /**
     * Every setting is read from this at event time rather than copied in the constructor, so each
     * join sees the current values.
     */
    private Configuration config;

    public Join(Configuration config) {
        this.config = config;
    }

    @EventHandler
    public void join(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Clearing the join message removes the server's own line, so only the configured
        // broadcast can appear.
        event.setJoinMessage(null);
        // The running plugin instance owns the scheduled task and holds latestversion and the
        // nombre prefix.
        AJoin plugin = JavaPlugin.getPlugin(AJoin.class);
        if(config.getBoolean("join-message.enabled")) {
            // The delay is in server ticks; for example, a message-time of 40 broadcasts about two
            // seconds after the join at 20 ticks per second. The gate, the permission and the
            // message are all read when the task fires.
            Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                @Override
                public void run() {
                    if(config.getBoolean("join-message.permission.enabled")) {
                        // Either the configured node or ajoin.admin is enough; a player with
                        // neither produces no broadcast at all.
                        if(player.hasPermission(config.getString
                                ("join-message.permission.permission")) || player.hasPermission("ajoin.admin")) {
                            String line = config.getString("join-message.message");
                            String text = PlaceholderAPI.setPlaceholders(player, line);
                            // broadcastMessage reaches every online player, including the one who
                            // joined.
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', text));
                        }
                    }else {
                        String line = config.getString("join-message.message");
                        String text = PlaceholderAPI.setPlaceholders(player, line);
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', text));
                    }
                }
            }, config.getInt("join-message.message-time"));
        }
        // A null latestversion means no version is known yet, so no notice is sent; the comparison
        // is made against plugin.yml's raw version and ignores case.
        if(plugin.latestversion != null && !plugin.getDescription().getVersion().equalsIgnoreCase(plugin.latestversion)) {
            // The update notice goes only to operators or ajoin.admin holders; other players never
            // see it.
            if (player.isOp() || player.hasPermission("ajoin.admin")) {
                player.sendMessage(plugin.nombre + ChatColor.BLUE + " New version available! "
                        + ChatColor.GRAY + "(" + ChatColor.LIGHT_PURPLE
                        + plugin.latestversion + ChatColor.GRAY + ")");
                player.sendMessage(plugin.nombre + ChatColor.BLUE + " You can download it at: "
                        + ChatColor.DARK_BLUE + "https://www.spigotmc.org/resources/84111/");
            }
        }
    }
}
