/*
 * Hides the server's default quit message and, when leave-message.enabled is set, broadcasts the
 * configured leave message after leave-message.message-time ticks. The permission check, the
 * placeholders and the message text are all resolved at quit time. The delayed task re-reads only
 * the gate flag and then broadcasts the prepared text.
 */
package welmerel.ajoin.events;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

import welmerel.ajoin.AJoin;
import welmerel.ajoin.Configuration;

public class Leave implements Listener {

    private Configuration config;

    public Leave(Configuration config) {
        this.config = config;
    }

    @EventHandler
    public void leavemessage(PlayerQuitEvent event) {

        // The quit message is cleared even when the leave message is disabled, so that setting
        // silences quits entirely.
        event.setQuitMessage(null);
        AJoin plugin = JavaPlugin.getPlugin(AJoin.class);

        if(config.getBoolean("leave-message.enabled")) {
            // The permission and the placeholders are read at the moment of quitting, while the
            // player is still online; only the broadcast waits for the delay.
            Player player = event.getPlayer();
            // permitido is true only when the gate is on and the player holds the node or
            // ajoin.admin. When the gate is off it is false but unused, because that branch
            // broadcasts without checking it.
            boolean permitido = config.getBoolean("leave-message.permission.enabled") && (player.hasPermission(config.getString
                    ("leave-message.permission.permission")) || player.hasPermission("ajoin.admin"));
            String line = config.getString("leave-message.message");
            String text = PlaceholderAPI.setPlaceholders(player, line);
            // The task captures line, text and permitido, so later changes to the message setting
            // do not affect a quit that is already pending.
            Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                @Override
                public void run() {
                    // The gate is read again here. If it is off at quit time (permitido false) but
                    // on when the task runs, nothing is broadcast.
                    if(config.getBoolean("leave-message.permission.enabled")) {
                        if(permitido) {
                            Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', text));
                        }
                    }else {
                        Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', text));
                    }
                }
            }, config.getInt("leave-message.message-time"));
        }
    }
}
