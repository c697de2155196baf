/*
 * Bootstraps the plugin. onEnable builds one Configuration backed by the "config" file and hands
 * that same instance to the three command executors and the five event listeners, so a reload or a
 * set made through any of them is seen by all. onEnable then runs a blocking update check against
 * the SpigotMC legacy update endpoint. onDisable writes the shared configuration back.
 */
package welmerel.ajoin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import welmerel.ajoin.comandos.ComandoPrincipal;
import welmerel.ajoin.comandos.SetSpawnCMD;
import welmerel.ajoin.comandos.SpawnCMD;
import welmerel.ajoin.events.Join;
import welmerel.ajoin.events.Leave;
import welmerel.ajoin.events.Respawn;
import welmerel.ajoin.events.Spawn;
import welmerel.ajoin.events.Welcome;

public class AJoin extends JavaPlugin {
	PluginDescriptionFile pdffile = this.getDescription();
	/**
	 * A colored display string used in console messages and by /ajoin, not a plain version number.
	 */
	public String version = ChatColor.YELLOW + pdffile.getVersion();
	/**
	 * Only updateChecker fills this; it stays null until that runs, or if the request fails before
	 * readLine.
	 */
	public String latestversion;
	public String ruteMessages;
	public String nombre = ChatColor.WHITE + "[" + ChatColor.LIGHT_PURPLE + pdffile.getName() + ChatColor.WHITE + "]";
	private Configuration config;
	
	@Override
	public void onEnable() {
		// This must come first: registerCommands and every listener below receive this field, and
		// would get null if it were created later.
		config = new Configuration(this, "config");
		Bukkit.getConsoleSender().sendMessage(this.nombre + ChatColor.BLUE + " The plugin has been successfully activated! Thanks for using it. (version: " + this.version + ChatColor.BLUE + ")");
		this.registerCommands();
		// This runs on the enabling thread, so a slow endpoint can hold up startup for up to the
		// connect timeout plus the read timeout.
		this.updateChecker();
		this.getServer().getPluginManager().registerEvents(new Join(config), this);
		this.getServer().getPluginManager().registerEvents(new Leave(config), this);
		this.getServer().getPluginManager().registerEvents(new Respawn(config), this);
		this.getServer().getPluginManager().registerEvents(new Spawn(config), this);
		this.getServer().getPluginManager().registerEvents(new Welcome(config), this);
	}

	@Override
	public void onDisable() {		
		Bukkit.getConsoleSender().sendMessage(this.nombre + ChatColor.BLUE + " The plugin has been successfully deactivated! Thanks for using it. (version: " + this.version + ChatColor.BLUE + ")");
		config.save();
	}
	
	public String getVersion(){
		return this.version;
	}
	
	public String getLatestVersion(){
		return this.latestversion;
	}
	
	public void registerCommands(){
		this.getCommand("ajoin").setExecutor(new ComandoPrincipal(config));
		this.getCommand("spawn").setExecutor(new SpawnCMD(config));
		this.getCommand("setspawn").setExecutor(new SetSpawnCMD(config));
	}
	
	public void updateChecker(){
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=84111").openConnection();
			// The value is in milliseconds and is applied separately to connecting and to reading.
			int timeout = 1250;
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				// Only the first line of the response is kept as the latest version.
				latestversion = reader.readLine();
			}
			// Responses longer than seven characters are skipped with no message. A null from an
			// empty body throws here and falls into the catch.
			if (latestversion.length() <= 7) {
				// compare against the raw version, "version" carries a color prefix
				if (!pdffile.getVersion().equalsIgnoreCase(latestversion)) {
					Bukkit.getConsoleSender().sendMessage(this.nombre + ChatColor.BLUE + " New version available! " + ChatColor.GRAY + "(" + ChatColor.LIGHT_PURPLE + latestversion + ChatColor.GRAY + ")");
					Bukkit.getConsoleSender().sendMessage(this.nombre + ChatColor.BLUE + " You can download it at: " + ChatColor.DARK_BLUE + "https://www.spigotmc.org/resources/84111/");
				}
			}
		} catch (Exception ex) {
			// Any failure, whether network, timeout or the null case above, ends here with one
			// console line, and enabling continues.
			Bukkit.getConsoleSender().sendMessage(this.nombre + ChatColor.RED + "Error while checking update.");
		}
	}
}
