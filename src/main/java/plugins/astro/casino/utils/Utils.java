/*
 * Keeps the casino plugin's shared static state (open and active game maps, jackpot pots, win and
 * loss tallies, pot timers and started flags) and the helpers that act on it. saveHashMaps copies
 * that state into the plugin's storage config and writes it to disk. loadHashMaps reads it back,
 * deletes the stored copies and settles every coinflip that was still active when it was saved. A
 * jackpot draw runs through decideJackpotWinner: chooseWinner picks a stake-weighted winner,
 * applyTax sizes the payout, and the jackpot tallies are updated. The gCM family builds
 * color-translated chat text from the main, coinflip, RPS and jackpot configs, and checkArgs
 * validates command argument counts.
 */
package plugins.astro.casino.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

import plugins.astro.casino.Casino;

/**
 * Every member is static. Class initialization calls Casino.getPlugin() and reads the jackpot
 * config, so the plugin and its jackpot data need to exist the first time any member here is used.
 */
public class Utils {

    /**
     * Integer parts of a jackpot win chance whose announcement puts "an" instead of "a" before the
     * percentage. The match uses the text before the decimal point: 8.5 gives "8" and matches,
     * 18.0 gives "18" and matches, 100.0 gives "100" and does not.
     */
    public static List<String> anTriggerList = Arrays.asList("8", "11", "18", "80", "81", "82", "83", "84", "85", "86", "87", "88", "89");

    public static Casino pl  = (Casino) Casino.getPlugin();

    /**
     * These three string maps are persisted entry by entry under "hashmap.<fieldName>.<key>" by
     * saveHashMaps and restored by loadHashMaps.
     */
    public static HashMap<String, String> coinflipGames = new HashMap<>();
    /**
     * loadHashMaps expects each value to be
     * "creatorUUID:creatorChoice:joinerUUID:flippedSide:bet", five colon-separated parts, and pays
     * out from it.
     */
    public static HashMap<String, String> activeCoinflipGames = new HashMap<>();
    public static HashMap<String, String> rockPaperScissorGames = new HashMap<>();

    /**
     * Each jackpot pot maps a player UUID string to that player's stake. decideJackpotWinner sums
     * the values to get the pot and draws a winner weighted by them.
     */
    public static HashMap<String, Double> lowJackpotGames = new HashMap<>();
    public static HashMap<String, Double> mediumJackpotGames = new HashMap<>();
    public static HashMap<String, Double> highJackpotGames = new HashMap<>();

    /**
     * Tallies keyed by player UUID string. A missing key counts as zero, and the first increment
     * stores 1. addWinAndLoss updates the coinflip and RPS tallies; decideJackpotWinner updates
     * the jackpot ones.
     */
    public static HashMap<String, Integer> coinflipWins = new HashMap<>();
    public static HashMap<String, Integer> rpsWins = new HashMap<>();
    public static HashMap<String, Integer> jackpotWins = new HashMap<>();
    public static HashMap<String, Integer> coinflipLosses = new HashMap<>();
    public static HashMap<String, Integer> rpsLosses = new HashMap<>();
    public static HashMap<String, Integer> jackpotLosses = new HashMap<>();

    /**
     * saveHashMaps does not write this map, so its tasks do not survive a save and load.
     */
    public static HashMap<String, BukkitTask> inInventory = new HashMap<>();

    /**
     * Restored by loadHashMaps, where a missing stored value reads as false.
     */
    public static boolean lowJackpotStarted = false;
    public static boolean mediumJackpotStarted = false;
    public static boolean highJackpotStarted = false;

    /**
     * All three timers start from the shared "pot-timer" value in the jackpot config. loadHashMaps
     * replaces them with stored values when present, and decideJackpotWinner resets one to this
     * value when its pot has no winner.
     */
    public static int lowPotTimer = pl.getJackpotData().getInt("pot-timer");
    public static int mediumPotTimer = pl.getJackpotData().getInt("pot-timer");
    public static int highPotTimer = pl.getJackpotData().getInt("pot-timer");

    public static ItemStack createGlassPane(DyeColor dyeColor, String name) {
        // The dye's wool data value becomes the item's damage value, which sets the pane color.
        // The stack size is always 1.
        ItemStack glassPane = new ItemStack(Material.STAINED_GLASS_PANE, 1, dyeColor.getWoolData());
        ItemMeta meta = glassPane.getItemMeta();
        // Names may use '&' color codes, which are converted to section-sign codes here.
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        glassPane.setItemMeta(meta);
        return glassPane;
    }

    /**
     * Requires exactly targetArgs arguments by passing it as both the minimum and the maximum.
     */
    public static boolean checkArgs(CommandSender sender, int targetArgs, int args) {
        return checkArgs(sender, targetArgs, targetArgs, args);
    }

    /**
     * Accepts args within the inclusive range targetMin to targetMax. For example, with a range of
     * 1 to 2, 0 sends the too-little message and 3 sends the too-many message, and both return
     * false.
     */
    public static boolean checkArgs(CommandSender sender, int targetMin, int targetMax, int args) {
        if(args < targetMin) {
            sender.sendMessage(gCM("messages.too-little-arguments"));
            return false;
        }

        if(args > targetMax) {
            sender.sendMessage(gCM("messages.too-many-arguments"));
            return false;
        }

        return true;
    }

    /**
     * Copies the timers, started flags and every map entry into the storage config, then writes
     * the file once at the end. Entries with a null key or value are skipped.
     */
    public static void saveHashMaps() {
        pl.getStorageData().set("lowPotTimer", lowPotTimer);
        pl.getStorageData().set("mediumPotTimer", mediumPotTimer);
        pl.getStorageData().set("highPotTimer", highPotTimer);
        pl.getStorageData().set("lowJackpotStarted", lowJackpotStarted);
        pl.getStorageData().set("mediumJackpotStarted", mediumJackpotStarted);
        pl.getStorageData().set("highJackpotStarted", highJackpotStarted);
        for (Map.Entry<String, String> e : coinflipGames.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.coinflipGames." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : activeCoinflipGames.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.activeCoinflipGames." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : rockPaperScissorGames.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.rockPaperScissorGames." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Double> e : lowJackpotGames.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.lowJackpotGames." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Double> e : mediumJackpotGames.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.mediumJackpotGames." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Double> e : highJackpotGames.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.highJackpotGames." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Integer> e : coinflipWins.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.coinflipWins." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Integer> e : rpsWins.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.rpsWins." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Integer> e : jackpotWins.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.jackpotWins." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Integer> e : coinflipLosses.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.coinflipLosses." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Integer> e : rpsLosses.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.rpsLosses." + e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, Integer> e : jackpotLosses.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                pl.getStorageData().set("hashmap.jackpotLosses." + e.getKey(), e.getValue());
            }
        }
        // One write covers all of the set calls above, so the file gets either all of this state
        // or none of it from this call.
        pl.saveStorageData();
    }

    /**
     * Restores the state written by saveHashMaps, then removes each stored key and section so the
     * same data is not loaded again. Finally it settles the restored active coinflips and saves
     * and reloads the storage file.
     */
    public static void loadHashMaps() {
        // getBoolean gives false when a key is absent, so a pot counts as not started if nothing
        // was saved.
        lowJackpotStarted = pl.getStorageData().getBoolean("lowJackpotStarted");
        mediumJackpotStarted = pl.getStorageData().getBoolean("mediumJackpotStarted");
        highJackpotStarted = pl.getStorageData().getBoolean("highJackpotStarted");
        // The current value, taken from "pot-timer" at class load, is the fallback when no timer
        // was stored.
        lowPotTimer = pl.getStorageData().getInt("lowPotTimer", lowPotTimer);
        mediumPotTimer = pl.getStorageData().getInt("mediumPotTimer", mediumPotTimer);
        highPotTimer = pl.getStorageData().getInt("highPotTimer", highPotTimer);
        // Setting a key to null removes it from the storage config; saveStorageData at the end of
        // this method writes that removal to disk.
        pl.getStorageData().set("lowPotTimer", null);
        pl.getStorageData().set("mediumPotTimer", null);
        pl.getStorageData().set("highPotTimer", null);
        pl.getStorageData().set("lowJackpotStarted", null);
        pl.getStorageData().set("mediumJackpotStarted", null);
        pl.getStorageData().set("highJackpotStarted", null);
        // If the section is absent, for example before the first save, the map is left as it is.
        if(pl.getStorageData().getConfigurationSection("hashmap.coinflipGames") != null) {
            // getKeys(false) returns only the direct children, which are the map keys written by
            // saveHashMaps.
            Set<String> coinflipGamesset = pl.getStorageData().getConfigurationSection("hashmap.coinflipGames").getKeys(false);
            for (String key : coinflipGamesset) {
                String value = pl.getStorageData().getString("hashmap.coinflipGames." + key);
                coinflipGames.put(key, value);
            }
            pl.getStorageData().set("hashmap.coinflipGames", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.activeCoinflipGames") != null) {
            Set<String> activeCoinflipGamesset = pl.getStorageData().getConfigurationSection("hashmap.activeCoinflipGames").getKeys(false);
            for (String key : activeCoinflipGamesset) {
                String value = pl.getStorageData().getString("hashmap.activeCoinflipGames." + key);
                activeCoinflipGames.put(key, value);
            }
            pl.getStorageData().set("hashmap.activeCoinflipGames", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.rockPaperScissorGames") != null) {
            Set<String> rockPaperScissorGamesset = pl.getStorageData().getConfigurationSection("hashmap.rockPaperScissorGames").getKeys(false);
            for (String key : rockPaperScissorGamesset) {
                String value = pl.getStorageData().getString("hashmap.rockPaperScissorGames." + key);
                rockPaperScissorGames.put(key, value);
            }
            pl.getStorageData().set("hashmap.rockPaperScissorGames", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.lowJackpotGames") != null) {
            Set<String> lowJackpotGamesset = pl.getStorageData().getConfigurationSection("hashmap.lowJackpotGames").getKeys(false);
            for (String key : lowJackpotGamesset) {
                // A stored value that cannot be read as a number comes back as 0.0 from getDouble.
                double value = pl.getStorageData().getDouble("hashmap.lowJackpotGames." + key);
                lowJackpotGames.put(key, value);
            }
            pl.getStorageData().set("hashmap.lowJackpotGames", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.mediumJackpotGames") != null) {
            Set<String> mediumJackpotGamesset = pl.getStorageData().getConfigurationSection("hashmap.mediumJackpotGames").getKeys(false);
            for (String key : mediumJackpotGamesset) {
                double value = pl.getStorageData().getDouble("hashmap.mediumJackpotGames." + key);
                mediumJackpotGames.put(key, value);
            }
            pl.getStorageData().set("hashmap.mediumJackpotGames", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.highJackpotGames") != null) {
            Set<String> highJackpotGamesset = pl.getStorageData().getConfigurationSection("hashmap.highJackpotGames").getKeys(false);
            for (String key : highJackpotGamesset) {
                double value = pl.getStorageData().getDouble("hashmap.highJackpotGames." + key);
                highJackpotGames.put(key, value);
            }
            pl.getStorageData().set("hashmap.highJackpotGames", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.coinflipWins") != null) {
            Set<String> coinflipWinsset = pl.getStorageData().getConfigurationSection("hashmap.coinflipWins").getKeys(false);
            for (String key : coinflipWinsset) {
                int value = pl.getStorageData().getInt("hashmap.coinflipWins." + key);
                coinflipWins.put(key, value);
            }
            pl.getStorageData().set("hashmap.coinflipWins", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.rpsWins") != null) {
            Set<String> rpsWinsset = pl.getStorageData().getConfigurationSection("hashmap.rpsWins").getKeys(false);
            for (String key : rpsWinsset) {
                int value = pl.getStorageData().getInt("hashmap.rpsWins." + key);
                rpsWins.put(key, value);
            }
            pl.getStorageData().set("hashmap.rpsWins", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.jackpotWins") != null) {
            Set<String> jackpotWinsset = pl.getStorageData().getConfigurationSection("hashmap.jackpotWins").getKeys(false);
            for (String key : jackpotWinsset) {
                int value = pl.getStorageData().getInt("hashmap.jackpotWins." + key);
                jackpotWins.put(key, value);
            }
            pl.getStorageData().set("hashmap.jackpotWins", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.coinflipLosses") != null) {
            Set<String> coinflipLossesset = pl.getStorageData().getConfigurationSection("hashmap.coinflipLosses").getKeys(false);
            for (String key : coinflipLossesset) {
                int value = pl.getStorageData().getInt("hashmap.coinflipLosses." + key);
                coinflipLosses.put(key, value);
            }
            pl.getStorageData().set("hashmap.coinflipLosses", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.rpsLosses") != null) {
            Set<String> rpsLossesset = pl.getStorageData().getConfigurationSection("hashmap.rpsLosses").getKeys(false);
            for (String key : rpsLossesset) {
                int value = pl.getStorageData().getInt("hashmap.rpsLosses." + key);
                rpsLosses.put(key, value);
            }
            pl.getStorageData().set("hashmap.rpsLosses", null);
        }
        if(pl.getStorageData().getConfigurationSection("hashmap.jackpotLosses") != null) {
            Set<String> jackpotLossesset = pl.getStorageData().getConfigurationSection("hashmap.jackpotLosses").getKeys(false);
            for (String key : jackpotLossesset) {
                int value = pl.getStorageData().getInt("hashmap.jackpotLosses." + key);
                jackpotLosses.put(key, value);
            }
            pl.getStorageData().set("hashmap.jackpotLosses", null);
        }

        // Coinflips still in "active" state at the last save are settled now, at load time, from
        // the side already stored. A restart therefore pays each one out once and then drops it
        // from the map.
        // Iterate over a copy since each finished game is removed from the map
        for(Map.Entry<String, String> coinflipGame : new ArrayList<>(activeCoinflipGames.entrySet())) {
            // For example, "uuidA:Yazı:uuidB:Heads:50" gives the creator uuidA, the choice "Yazı",
            // the joiner uuidB, the flipped side "Heads" and a bet of 50.0. UUID.fromString and
            // parseDouble throw if the value is malformed.
            String[] data = coinflipGame.getValue().split(":");
            OfflinePlayer creatorPlayer = Bukkit.getOfflinePlayer(UUID.fromString(data[0]));
            String creatorChoice = data[1];
            OfflinePlayer joiningPlayer = Bukkit.getOfflinePlayer(UUID.fromString(data[2]));
            String flippedSide = data[3];
            double betAmount = Double.parseDouble(data[4]);

            // This flag is true when the creator picked Yazı, which is heads. Whether the creator
            // actually won depends on the flipped side compared below.
            boolean creatorWonCoinflip = creatorChoice.equalsIgnoreCase("Yazı");
            // Each side put in betAmount, so the pot is twice the bet. With a bet of 50 and a
            // coinflip tax of 10, afterTax is 0.9 × 100 = 90. With no tax, applyTax returns 0 and
            // the full 100 is paid out.
            double afterTax = Utils.applyTax(betAmount * 2, "Coinflip");
            // When the flip landed on Heads, the player who picked the side marked by
            // creatorWonCoinflip wins. On any other flipped side, the other player wins.
            if (flippedSide.equalsIgnoreCase("Heads")) {
                if (creatorWonCoinflip) {
                    // The "-tax" message variant is chosen only when a taxed amount exists.
                    // %winning% shows the gross pot and %tax% shows the amount actually paid.
                    if(creatorPlayer.isOnline()) ((Player) creatorPlayer).sendMessage(gCMC("messages.winning-message" + (afterTax > 0 ? "-tax" : "")).replace("%name%", joiningPlayer.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(betAmount * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
                    // Money is deposited to the OfflinePlayer, so a winner who is offline is still
                    // paid; only the chat messages depend on isOnline.
                    pl.econ.depositPlayer(creatorPlayer, afterTax > 0 ? afterTax : betAmount * 2);
                    // addWinAndLoss takes the winner first and the loser second.
                    addWinAndLoss("Coinflip", creatorPlayer.getUniqueId().toString(), joiningPlayer.getUniqueId().toString());
                    if(joiningPlayer.isOnline()) ((Player) joiningPlayer).sendMessage(gCMC("messages.losing-message").replace("%name%", creatorPlayer.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(betAmount)));
                } else {
                    if(creatorPlayer.isOnline()) ((Player) creatorPlayer).sendMessage(gCMC("messages.losing-message").replace("%name%", joiningPlayer.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(betAmount)));
                    if(joiningPlayer.isOnline()) ((Player) joiningPlayer).sendMessage(gCMC("messages.winning-message" + (afterTax > 0 ? "-tax" : "")).replace("%name%", creatorPlayer.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(betAmount * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
                    pl.econ.depositPlayer(joiningPlayer, afterTax > 0 ? afterTax : betAmount * 2);
                    addWinAndLoss("Coinflip", joiningPlayer.getUniqueId().toString(), creatorPlayer.getUniqueId().toString());
                }
            } else {
                if (!creatorWonCoinflip) {
                    if(creatorPlayer.isOnline()) ((Player) creatorPlayer).sendMessage(gCMC("messages.winning-message" + (afterTax > 0 ? "-tax" : "")).replace("%name%", joiningPlayer.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(betAmount * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
                    pl.econ.depositPlayer(creatorPlayer, afterTax > 0 ? afterTax : betAmount * 2);
                    addWinAndLoss("Coinflip", creatorPlayer.getUniqueId().toString(), joiningPlayer.getUniqueId().toString());
                    if(joiningPlayer.isOnline()) ((Player) joiningPlayer).sendMessage(gCMC("messages.losing-message").replace("%name%", creatorPlayer.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(betAmount)));
                } else {
                    if(creatorPlayer.isOnline()) ((Player) creatorPlayer).sendMessage(gCMC("messages.losing-message").replace("%name%", joiningPlayer.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(betAmount)));
                    if(joiningPlayer.isOnline()) ((Player) joiningPlayer).sendMessage(gCMC("messages.winning-message" + (afterTax > 0 ? "-tax" : "")).replace("%name%", creatorPlayer.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(betAmount * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
                    pl.econ.depositPlayer(joiningPlayer, afterTax > 0 ? afterTax : betAmount * 2);
                    addWinAndLoss("Coinflip", joiningPlayer.getUniqueId().toString(), creatorPlayer.getUniqueId().toString());
                }
            }
            // Removal goes through the live map by key. The loop walks a snapshot, so removing
            // entries here does not disturb the iteration.
            activeCoinflipGames.remove(coinflipGame.getKey());
        }
        // Saving writes the removed sections and cleared keys, and the reload refreshes the
        // in-memory storage config from that file.
        pl.saveStorageData();
        pl.reloadStorageData();
    }

    /**
     * Draws a key with probability proportional to its value. Each entry owns the slice of [0,
     * total) that follows the sum of the entries visited before it, in the map's iteration order.
     * For example, A=30 and B=70 give total 100: a draw of 25 returns A, and a draw of 64 falls in
     * B's range (30, 100].
     */
    public static String chooseWinner(HashMap<String, Double> hashMap) {
        Random rand = new Random();
        double total = 0;
        for (Map.Entry<String, Double> entry : hashMap.entrySet()) {
            total += entry.getValue();
        }
        // Pick a random value between [0,total)
        double idx = rand.nextDouble() * total;
        // Walk the entries, accumulating their values until the random value
        // falls into the range of the entry we're supposed to choose
        int count = 0;
        // Holds the values of the entries already passed; their sum is where the current entry's
        // slice begins.
        List<Double> vals = new ArrayList<>();
        for (Map.Entry<String, Double> entry : hashMap.entrySet()) {
            // The first entry's slice is [0, value], closed at both ends.
            if (count == 0) {
                if (idx <= entry.getValue()) {
                    return entry.getKey();
                }
                vals.add(entry.getValue());
            } else {
                if (count == hashMap.size()) {
                    return entry.getKey();
                }
                // The running sum is recomputed from vals on every entry, so each step costs time
                // proportional to the number of entries before it.
                double valToCompare = 0;
                for (int i = 0; i < vals.size(); i++) {
                    valToCompare += vals.get(i);
                }
                if (idx > valToCompare && idx <= valToCompare + entry.getValue()) {
                    return entry.getKey();
                }
                vals.add(entry.getValue());
            }
            count++;
        }
        // An empty map makes total 0 and skips the loop, so "" here means there was no one to
        // pick.
        return "";
    }

    /**
     * Runs one draw on the given pot. It pays the winner the pot (after tax when a tax is
     * configured), counts a win for the winner and a loss for every other participant, and sends a
     * message to each online player. An empty pot only resets that pot's timer.
     */
    public static void decideJackpotWinner(HashMap<String, Double> gameToWin) {
        final String winner = chooseWinner(gameToWin);
        // A non-empty result means the pot had at least one entry.
        if (!winner.equals("")) {
            OfflinePlayer winningPlayer = Bukkit.getOfflinePlayer(UUID.fromString(chooseWinner(gameToWin)));
            // The winner's stake sets the win chance shown in the messages.
            double winnerStake = gameToWin.get(winningPlayer.getUniqueId().toString());
            double winningAmount = 0;
            List<String> players = new ArrayList<>();
            for (Map.Entry<String, Double> playerToDouble : gameToWin.entrySet()) {
                players.add(playerToDouble.getKey());
                winningAmount += playerToDouble.getValue();
            }
            // The chance is the winner's share of the pot as a percentage. A stake of 20 in a pot
            // of 80 gives 25.0.
            double chance = winnerStake * 100 / winningAmount;
            DecimalFormat format = new DecimalFormat("#.##");
            // Rounds floating-point results such as 14.999999999999998 up to 15.0, so the text
            // shows a whole number instead of a value just below it.
            if (("" + chance).endsWith("99")) {
                chance = Math.round(chance);
            }
            // "#.##" prints at most two decimals and drops trailing zeros, so 25.0 prints as "25"
            // and 33.333 as "33.33".
            final String chanceText = format.format(chance);
            // The integer part is taken from the unrounded double text, so 8.75 checks "8" and
            // gets "an".
            final boolean anTriggered = anTriggerList.contains(("" + chance).split("\\.")[0]);
            double afterTax = Utils.applyTax(winningAmount, "Jackpot");
            // applyTax returns 0 when no tax is configured, in which case the whole pot is
            // deposited.
            pl.econ.depositPlayer(winningPlayer, afterTax > 0 ? afterTax : winningAmount);
            // Every participant except the winner gets a jackpot loss; the winner gets one jackpot
            // win.
            for (String player : players) {
                if (!player.equals(winningPlayer.getUniqueId().toString())) {
                    if (jackpotLosses.containsKey(player)) {
                        jackpotLosses.put(player, jackpotLosses.get(player) + 1);
                    } else {
                        jackpotLosses.put(player, 1);
                    }
                } else {
                    if (jackpotWins.containsKey(player)) {
                        jackpotWins.put(player, jackpotWins.get(player) + 1);
                    } else {
                        jackpotWins.put(player, 1);
                    }
                }
            }
            // Online players are matched to the winner by name. The winner gets the personal win
            // message, and everyone else gets the announcement with the winner's name.
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().equals(winningPlayer.getName())) {
                    player.sendMessage(gCMJ("messages.winning-message" + (afterTax > 0 ? "-tax" : "")).replace("%an%", anTriggered ? "an" : "a").replace("%chance%", chanceText + "%").replace("%winning%", NumberFormat.getCurrencyInstance().format(winningAmount)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
                } else {
                    player.sendMessage(gCMJ("messages.announce-win-message").replace("%name%", winningPlayer.getName()).replace("%an%", anTriggered ? "an" : "a").replace("%chance%", chanceText + "%").replace("%winning%", NumberFormat.getCurrencyInstance().format(winningAmount)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
                }
            }
        } else {
            // These checks compare by reference, so only the three static pots are recognized; an
            // empty pot passed in here resets its own timer to "pot-timer".
            if(gameToWin == lowJackpotGames) lowPotTimer = pl.getJackpotData().getInt("pot-timer");
            if(gameToWin == mediumJackpotGames) mediumPotTimer = pl.getJackpotData().getInt("pot-timer");
            if(gameToWin == highJackpotGames) highPotTimer = pl.getJackpotData().getInt("pot-timer");
        }
    }

    /**
     * Returns the payout after removing the game's configured tax percentage. A tax of 5 on an
     * amount of 200 gives (100 − 5) / 100 × 200 = 190. A tax of zero or less returns 0, and an
     * unrecognized game name returns -1. Callers treat any non-positive result as "no tax" and pay
     * the untaxed amount.
     */
    public static double applyTax(double amount, String game) {
        switch(game) {
            case "Coinflip":
            {
                double tax = pl.getCoinflipData().getDouble("tax");
                return tax > 0 ? (100 - tax) / 100 * amount : 0;
            }
            case "RPS":
            {
                double tax = pl.getRPSData().getDouble("tax");
                return tax > 0 ? (100 - tax) / 100 * amount : 0;
            }
            case "Jackpot":
            {
                double tax = pl.getJackpotData().getDouble("tax");
                return tax > 0 ? (100 - tax) / 100 * amount : 0;
            }
        }
        return -1;
    }

    /**
     * Chat message from the main config, with "plugin-prefix" put in front and '&' codes
     * translated. gCMC, gCMR and gCMJ do the same with the coinflip, RPS and jackpot configs.
     */
    public static String gCM(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("plugin-prefix") + pl.getConfig().getString(key));
    }

    public static String gCMC(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("plugin-prefix") + pl.getCoinflipData().getString(key));
    }

    public static String gCMR(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("plugin-prefix") + pl.getRPSData().getString(key));
    }

    public static String gCMJ(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("plugin-prefix") + pl.getJackpotData().getString(key));
    }

    /**
     * Gui variants translate colors but add no prefix, for text such as item names.
     */
    public static String gCMGui(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString(key));
    }

    public static String gCMCGui(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getCoinflipData().getString(key));
    }

    public static String gCMRGui(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getRPSData().getString(key));
    }

    public static String gCMJGui(String key) {
        return ChatColor.translateAlternateColorCodes('&', pl.getJackpotData().getString(key));
    }

    /**
     * Counts a win for player1 and a loss for player2, both given as UUID strings. Game names
     * other than "Coinflip" and "RPS" change nothing; jackpot tallies are updated in
     * decideJackpotWinner instead.
     */
    public static void addWinAndLoss(String game, String player1, String player2) {
        if (game.equals("Coinflip")) {
            if (coinflipWins.containsKey(player1)) {
                coinflipWins.put(player1, coinflipWins.get(player1) + 1);
            } else {
                coinflipWins.put(player1, 1);
            }
            if (coinflipLosses.containsKey(player2)) {
                coinflipLosses.put(player2, coinflipLosses.get(player2) + 1);
            } else {
                coinflipLosses.put(player2, 1);
            }
        } else if (game.equals("RPS")) {
            if (rpsWins.containsKey(player1)) {
                rpsWins.put(player1, rpsWins.get(player1) + 1);
            } else {
                rpsWins.put(player1, 1);
            }
            if (rpsLosses.containsKey(player2)) {
                rpsLosses.put(player2, rpsLosses.get(player2) + 1);
            } else {
                rpsLosses.put(player2, 1);
            }
        }
    }

}
