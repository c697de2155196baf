/*
 * Sends each line of welcome-text.message privately to the joining player after
 * welcome-text.message-time ticks, when welcome-text.enabled is set. Each line has its
 * placeholders filled for that player and its '&' colour codes translated. An optional permission
 * gate, checked when the task runs, limits the text to holders of the configured node or
 * ajoin.admin.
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

public class Welcome implements Listener {

    private Configuration config;

    public Welcome(Configuration config) {
        this.config = config;
    }

    @EventHandler
    public void welcome(PlayerJoinEvent event) {
        // The default join message is cleared here as well, whether or not the welcome text is
        // enabled.
        event.setJoinMessage(null);
        AJoin plugin = JavaPlugin.getPlugin(AJoin.class);
        if(config.getBoolean("welcome-text.enabled")) {

            // The delay is in ticks; a message-time of 0 still defers sending to a later server
            // tick rather than sending during the join event.
            Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                @Override
                public void run() {
                    // The gate, the permission and the list are read when the task runs, so
                    // changes made between the join and that moment apply.
                    final Player player = event.getPlayer();
                    if(!config.getBoolean("welcome-text.permission.enabled")) {
                        // Each list entry becomes one chat line, sent in list order, and an empty
                        // list sends nothing.
                        for(String s : config.getStringList("welcome-text.message")) {
                            String text = PlaceholderAPI.setPlaceholders(player, s);
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
                        }
                    }else {
                        if(player.hasPermission(config.getString
                                ("welcome-text.permission.permission")) || player.hasPermission("ajoin.admin")) {

                            // The gated branch sends the list the same way, line by line, once the
                            // permission check passes.
                            config.getStringList("welcome-text.message").forEach(lines -> {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&'
                                        , PlaceholderAPI.setPlaceholders(player, lines)));
                            });
                        }
                    }
                }
            }, config.getInt("welcome-text.message-time"));
        }
    }
}
