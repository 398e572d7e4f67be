/*
 * Runs a casino plugin on top of a Vault economy. On enable it loads four YAML data files
 * (coinflip, rps, jackpot and storage), merges each with defaults bundled in the jar, registers
 * four commands and the GUI classes, and starts a per-tick task that drives three jackpot pots:
 * low, medium and high. Each file uses the same trio of methods: reload reads the disk and
 * attaches the jar defaults, get reloads lazily while unset, and save writes back and logs
 * failures. Jackpot state lives in static fields of Utils, which the timer here shares with the
 * rest of the program. On disable the four files are written and Utils saves its maps.
 */
package plugins.astro.casino;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import plugins.astro.casino.commands.CasinoCommand;
import plugins.astro.casino.commands.CoinflipCommand;
import plugins.astro.casino.commands.JackpotCommand;
import plugins.astro.casino.commands.RockPaperScissorsCommand;
import plugins.astro.casino.guis.ChooseGestureGUI;
import plugins.astro.casino.guis.CoinflipChooseWinnerGUI;
import plugins.astro.casino.guis.CoinflipGamesAvailableGUI;
import plugins.astro.casino.guis.JackpotGUI;
import plugins.astro.casino.guis.JackpotGamesAvailableGUI;
import plugins.astro.casino.guis.RPSGamesAvailableGUI;
import plugins.astro.casino.utils.Utils;

/**
 * Main plugin class; it also registers itself as its own event listener.
 */
public class Casino extends JavaPlugin implements Listener{
	
	// instance
	public static Plugin instance;
	/**
	 * Static handle set at the start of onEnable; it stays null before then.
	 */
	public static Casino plugin;
	/**
	 * Assigned only by setupEconomy; onEnable stops early when it cannot be obtained.
	 */
	public Economy econ;
	File coinflipFile;
	FileConfiguration coinflip;
    File rpsFile;
    FileConfiguration rps;
    File jackpotFile;
    FileConfiguration jackpot;
    File storageFile;
    FileConfiguration storage;
    /**
     * Shared JUL logger named "Minecraft", separate from this plugin's getLogger(), which the save
     * methods use for failures.
     */
    public static Logger logger = Logger.getLogger("Minecraft");
    
	@Override
    public void onEnable() {
		super.onEnable();
		plugin = this;
    	Bukkit.getPluginManager().registerEvents(this, this);
    	instance = this;
		
        // Marks bundled config.yml values as defaults; saveDefaultConfig writes config.yml only
        // when it is not already on disk.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        
        setupEconomy();
        
        // On failure the method returns here, so the data fields stay null and the save methods
        // called from onDisable do nothing.
        if (!setupEconomy()) {
        	getServer().getPluginManager().disablePlugin(this);
        	return;
        }
               
        // coinflip.yml
        coinflipFile = new File(getDataFolder(), "coinflip.yml");
        coinflip = YamlConfiguration.loadConfiguration(coinflipFile);
        
        // rps.yml
        rpsFile = new File(getDataFolder(), "rps.yml");
        rps = YamlConfiguration.loadConfiguration(rpsFile);
        
        // jackpot.yml
        jackpotFile = new File(getDataFolder(), "jackpot.yml");
        jackpot = YamlConfiguration.loadConfiguration(jackpotFile);
        
        // storage.yml
        storageFile = new File(getDataFolder(), "storage.yml");
        // Storage is assigned before Utils.loadHashMaps, so any getStorageData call made from
        // there returns this file instead of triggering reloadStorageData.
        storage = YamlConfiguration.loadConfiguration(storageFile);
        // Load hashmaps from storage.yml
        Utils.loadHashMaps();
        
        saveStorageData();
        
        // coinflip.yml
        reloadCoinflipData();
        // After reload attaches the jar defaults, copyDefaults(true) makes the following save also
        // write default keys that are missing from the file on disk.
        getCoinflipData().options().copyDefaults(true);
        saveCoinflipData();
        
        // rps.yml
        reloadRPSData();
        getRPSData().options().copyDefaults(true);
        saveRPSData();
        
        // jackpot.yml
        reloadJackpotData();
        getJackpotData().options().copyDefaults(true);
        saveJackpotData();
        
        // Register all commands
        getCommand("casino").setExecutor(new CasinoCommand());
        // Each name must be declared in plugin.yml; otherwise getCommand returns null and
        // setExecutor throws.
        getCommand("yazıtura").setExecutor(new CoinflipCommand());
        getCommand("tkm").setExecutor(new RockPaperScissorsCommand());
        getCommand("jackpot").setExecutor(new JackpotCommand());
        
        // Loading all GUIs
        new ChooseGestureGUI(this);
        // The GUI instances are not kept in this class.
        new RPSGamesAvailableGUI(this);
        
        new JackpotGUI(this);
        
        new CoinflipGamesAvailableGUI(this);
        new CoinflipChooseWinnerGUI(this);
        new JackpotGamesAvailableGUI(this);
        
        logger.info("DemoPlugin aktif edildi!");
        
        // Jackpot timer
        new BukkitRunnable() {
			
        	// Per-pot tick counters; the task runs on the main thread once per tick (delay 0,
        	// period 1), so 20 ticks make roughly one second.
        	int lowTicks = 0;
        	int mediumTicks = 0;
        	int highTicks = 0;
        	
			@Override
			public void run() {
				
				// Check if the threshold is met and set to start
				if(Utils.lowJackpotGames.keySet().size() >= getJackpotData().getInt("jackpot-threshold")) {
					if(!Utils.lowJackpotStarted) {
						Utils.lowJackpotStarted = true;
					}
				}
				if(Utils.mediumJackpotGames.keySet().size() >= getJackpotData().getInt("jackpot-threshold")) {
					if(!Utils.mediumJackpotStarted) {
						Utils.mediumJackpotStarted = true;
					}
				}
				if(Utils.highJackpotGames.keySet().size() >= getJackpotData().getInt("jackpot-threshold")) {
					if(!Utils.highJackpotStarted) {
						Utils.highJackpotStarted = true;
					}
				}
				
				// If the "threshold" is set to yes take out 1 from the lowPotTimer every second
				if(Utils.lowJackpotStarted) {
					// The counters keep growing while a pot is idle, so the first decrement after
					// a start can happen on the very next tick.
					if(lowTicks >= 20) {
						Utils.lowPotTimer--;
						lowTicks = 0;
					}
				}
				
				if(Utils.mediumJackpotStarted) {
					if(mediumTicks >= 20) {
						Utils.mediumPotTimer--;
						mediumTicks = 0;
					}
				}
				
				if(Utils.highJackpotStarted) {
					if(highTicks >= 20) {
						Utils.highPotTimer--;
						highTicks = 0;
					}
				}
				
				// Example: with pot-timer 60, a started pot reaches 0 after about 60 seconds. The
				// winner is decided, the pot is stopped, the timer returns to 60 and the entries
				// are cleared.
				if(Utils.lowPotTimer <= 0) {
					Utils.decideJackpotWinner(Utils.lowJackpotGames);
					Utils.lowJackpotStarted = false;
					Utils.lowPotTimer = getJackpotData().getInt("pot-timer");
					// Cleared only after decideJackpotWinner has received the map, so the entries
					// are still present when the winner is picked.
					Utils.lowJackpotGames.clear();
				}
				
				if(Utils.mediumPotTimer <= 0) {
					Utils.decideJackpotWinner(Utils.mediumJackpotGames);
					Utils.mediumJackpotStarted = false;
					Utils.mediumPotTimer = getJackpotData().getInt("pot-timer");
					Utils.mediumJackpotGames.clear();
				}
				
				if(Utils.highPotTimer <= 0) {
					Utils.decideJackpotWinner(Utils.highJackpotGames);
					Utils.highJackpotStarted = false;
					Utils.highPotTimer = getJackpotData().getInt("pot-timer");
					Utils.highJackpotGames.clear();
				}
				// The counters are incremented after the checks, so the reset to 0 above is
				// followed by a count of 1 on the same tick.
				lowTicks++;
				mediumTicks++;
				highTicks++;
			}
			
		}.runTaskTimer(this, 0, 1);
    }
	
	@Override
	public void onDisable() {
		// The files are written before Utils.saveHashMaps runs.
		super.onDisable();
		
		logger.info("DemoPlugin kapatıldı!");
		
		// Kapatırken dosyaları kaydet
		saveCoinflipData();
		saveRPSData();
		saveJackpotData();
		saveStorageData();
		
		// Save hashmaps to storage.yml for later use
		Utils.saveHashMaps();
	}
	
    /**
     * Returns the static instance typed as Plugin; it is null if onEnable has not run.
     */
    public static Plugin getPlugin() {
        return plugin;
    }
	
	// coinflip.yml
	
    public void saveCoinflipData() {
        // The guard skips saving when onEnable returned before assigning the file fields.
        if (coinflip == null || coinflipFile == null) {
            return;
        }
        try {
            getCoinflipData().save(coinflipFile);
        } catch (IOException ex) {
            // Write errors are logged with the file path and not rethrown.
            getLogger().log(Level.SEVERE, "Yapılandırma kaydedilemedi" + coinflipFile, ex);
        }
    }

    public FileConfiguration getCoinflipData() {
        // Loads lazily on first access, including the bundled defaults.
        if (coinflip == null) {
            this.reloadCoinflipData();
        }
        return coinflip;
    }

    public void reloadCoinflipData() {
        if (coinflipFile == null) {
        	coinflipFile = new File(getDataFolder(), "coinflip.yml");
        }
        // The file path is kept between reloads; loading a missing file yields an empty
        // configuration.
        coinflip = YamlConfiguration.loadConfiguration(coinflipFile);

         //Look for defaults in the jar
        Reader defConfigStream = null;
		try {
			// The catch covers only an unknown charset name.
			defConfigStream = new InputStreamReader(this.getResource("coinflip.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            // Defaults back any getter whose key is absent from the file; values on disk take
            // precedence.
            coinflip.setDefaults(defConfig);
        }
    }
    
    // rps.yml
    
    public void saveRPSData() {
        // Same guard as the coinflip save: it is a no-op before the fields are assigned.
        if (rps == null || rpsFile == null) {
            return;
        }
        try {
            getRPSData().save(rpsFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Yapılandırma kaydedilemedi" + rpsFile, ex);
        }
    }

    public FileConfiguration getRPSData() {
        // Lazy load, mirroring getCoinflipData.
        if (rps == null) {
            this.reloadRPSData();
        }
        return rps;
    }

    public void reloadRPSData() {
        if (rpsFile == null) {
        	rpsFile = new File(getDataFolder(), "rps.yml");
        }
        rps = YamlConfiguration.loadConfiguration(rpsFile);

         //Look for defaults in the jar
        Reader defConfigStream = null;
		try {
			// Bundled rps.yml supplies the defaults, read as UTF-8.
			defConfigStream = new InputStreamReader(this.getResource("rps.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            rps.setDefaults(defConfig);
        }
    }
    
    // jackpot.yml
    
    public void saveJackpotData() {
        // Skips saving when the jackpot fields were never set.
        if (jackpot == null || jackpotFile == null) {
            return;
        }
        try {
            getJackpotData().save(jackpotFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Yapılandırma kaydedilemedi" + jackpotFile, ex);
        }
    }

    public FileConfiguration getJackpotData() {
        if (jackpot == null) {
        	// The timer calls this every tick; after the first load it just returns the cached
        	// configuration.
        	this.reloadJackpotData();
        }
        return jackpot;
    }

    public void reloadJackpotData() {
        if (jackpotFile == null) {
        	jackpotFile = new File(getDataFolder(), "jackpot.yml");
        }
        jackpot = YamlConfiguration.loadConfiguration(jackpotFile);

         //Look for defaults in the jar
        Reader defConfigStream = null;
		try {
			// Bundled jackpot.yml supplies defaults such as the threshold and pot timer read by
			// the timer task.
			defConfigStream = new InputStreamReader(this.getResource("jackpot.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            jackpot.setDefaults(defConfig);
        }
    }
    
    // storage.yml
    public void saveStorageData() {
        // Called in onEnable right after Utils.loadHashMaps, and in onDisable before
        // Utils.saveHashMaps.
        if (storage == null || storageFile == null) {
            return;
        }
        try {
            getStorageData().save(storageFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Yapılandırma kaydedilemedi" + storageFile, ex);
        }
    }

    public FileConfiguration getStorageData() {
        if (storage == null) {
            // Lazy load of storage.yml with its bundled defaults.
            this.reloadStorageData();
        }
        return storage;
    }

    public void reloadStorageData() {
        if (storageFile == null) {
        	storageFile = new File(getDataFolder(), "storage.yml");
        }
        storage = YamlConfiguration.loadConfiguration(storageFile);

         //Look for defaults in the jar
        Reader defConfigStream = null;
		try {
			// Bundled storage.yml provides the defaults.
			defConfigStream = new InputStreamReader(this.getResource("storage.yml"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            storage.setDefaults(defConfig);
        }
    }
    
    // Vault
    
    private boolean setupEconomy() {
        // Requires the Vault plugin plus a registered Economy service provider; if either is
        // missing the result is false.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    // Spigot premium resource access check

    private static void loadConfig0() {
		try {
			// Requests the URL with one-second connect and read timeouts. Only a first response
			// line of exactly "false" throws; any IOException, including a timeout, is swallowed,
			// and the method then returns normally.
			URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%__USER__%%&resource_id=%%__RESOURCE__%%&nonce=%%__NONCE__%%").openConnection();
			con.setConnectTimeout(1000);
			con.setReadTimeout(1000);
			((HttpURLConnection) con).setInstanceFollowRedirects(true); 
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream())); 
			String response = in.readLine();
			if ("false".equals(response)) {
				throw new RuntimeException("Bu eklentiye erişim devre dışı bırakıldı! Lütfen yazara başvurun!"); 
			}
		} catch (IOException ignored) {

		}
	}
    
}
