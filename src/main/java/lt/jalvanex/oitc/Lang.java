/*
 * Loads lang.yml from the plugin's data folder as a YAML configuration, with the bundled lang.yml
 * resource as its defaults, and saves it back. reloadCustomConfig must run before any other member
 * is used, because it creates both the file handle and the configuration that the other methods
 * read or write.
 */
package lt.jalvanex.oitc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Lang {
    
    File customYml;
    FileConfiguration customConfig;
    Main plugin;
 
    public Lang(Main plugin) {
        this.plugin=plugin;
    }
    
    public void saveCustomConfig() {
        try {
            customConfig.save(customYml);
        } catch (IOException e) {
            plugin.log.warning("[OITC] Cannot load LANG.yml FILE!");
            plugin.log.warning("[OITC] ERROR: " + e);
        }
    }
    
    public FileConfiguration getCustomConfig() {
        return customConfig;
    }
    
    public File getCustomFile() {
        return customYml;
    }
    
    /**
     * With copyDefaults on, keys found only in the bundled resource are written out on the next
     * saveCustomConfig, filling gaps in the user's file.
     */
    public void copyDefaults() {

        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(plugin.getResource("lang.yml"));
        customConfig.setDefaults(defConfig);
        customConfig.options().copyDefaults(true);
    }
 
    public void reloadCustomConfig() {
        if (customYml == null) {
        	customYml = new File(plugin.getDataFolder(), "lang.yml");          
        }
        customConfig = YamlConfiguration.loadConfiguration(customYml);
        
        final InputStream defConfigStream = plugin.getResource("lang.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            customConfig.setDefaults(defConfig);
        }
    }
}
