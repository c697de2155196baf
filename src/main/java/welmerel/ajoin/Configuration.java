package welmerel.ajoin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One YAML file in the plugin's data folder, named name.yml; the copy shipped in the plugin is
 * written there first when the file does not exist yet.
 */
public class Configuration {
	private final File file;
	private YamlConfiguration yaml;
	
	public Configuration(JavaPlugin plugin, String name){
		this.file = new File(plugin.getDataFolder(), name + ".yml");
		// saveResource with false keeps a file already in the data folder, so edits to it survive
		// a restart; only a missing file gets the shipped copy.
		plugin.saveResource(name + ".yml", false);
		this.reload();
	}
	
	/**
	 * The getters read what the last reload loaded, plus any set() since then, not the file as it
	 * is now.
	 */
	public String getString(String path){
		return yaml.getString(path);
	}
	
	public boolean getBoolean(String path){
		return yaml.getBoolean(path);
	}
	
	public int getInt(String path){
		return yaml.getInt(path);
	}
	
	public List<String> getStringList(String path){
		return yaml.getStringList(path);
	}
	
	public boolean contains(String path){
		return yaml.contains(path);
	}
	
	public void set(String path, Object value){
		yaml.set(path, value);
	}
	
	/**
	 * Wraps the IOException as unchecked, so callers need no throws clause.
	 */
	public void save(){
		try {
			yaml.save(file);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
	
	/**
	 * Drops values from set() that were not saved; the file on disk wins.
	 */
	public void reload(){
		yaml = YamlConfiguration.loadConfiguration(file);
	}
}
