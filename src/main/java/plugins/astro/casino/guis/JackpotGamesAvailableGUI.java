/*
 * Shows one jackpot tier's bettors and bet buttons in a 54-slot chest view, and takes bets from
 * clicks on it. openGUI builds the fixed divider and back button once. It then starts a task that
 * redraws the pot total, the four bet buttons, the countdown item and one head per bettor every
 * tick, and files that task in Utils.inInventory under the viewer's UUID. closeGUI cancels and
 * removes that task when the view closes. invClick turns a click on a paper button into a bet in
 * the tier's map from getJackpotHashmap, and marks the tier started once enough players have bet.
 */
package plugins.astro.casino.guis;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import plugins.astro.casino.Casino;
import plugins.astro.casino.utils.CasinoHolder;
import plugins.astro.casino.utils.Utils;

public class JackpotGamesAvailableGUI implements Listener {

    /**
     * Used only by invClick, for the economy and the jackpot config; the static openGUI fetches
     * its own plugin reference.
     */
    private Casino plugin;

    /**
     * Registering here means that creating an instance is what turns on invClick and closeGUI;
     * each further instance would register the handlers again.
     */
    public JackpotGamesAvailableGUI(Casino plugin) {
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    /**
     * Maps the tier name, matched case-sensitively, to the shared static map of bettor UUID string
     * to total bet. Any other name, such as "low", gives null, and the callers here use the result
     * directly, so jackpotType must be exactly Low, Medium or High.
     */
    public static HashMap<String, Double> getJackpotHashmap(String jackpotType) {
        switch (jackpotType) {
            case "Low": // The HashMap for the low bet jackpot.
                return Utils.lowJackpotGames;

            case "Medium": // The HashMap for the mid bet jackpot.
                return Utils.mediumJackpotGames;

            case "High": // The HashMap for the high bet jackpot.
                return Utils.highJackpotGames;
        }
        return null;
    }

    public static void openGUI(Player player, String jackpotType) {
        // Fetched statically because this method is static; the runnable below needs it for the
        // config reads and for scheduling.
        Casino plugin = (Casino) Casino.getPlugin();

        // Initialize the GUI and other variables.
        Inventory inv = Bukkit.createInventory(new CasinoHolder(3, jackpotType), 54, ChatColor.translateAlternateColorCodes('&', Utils.gCMJGui("jackpot-games-available-title").replaceAll("%type%", jackpotType)));

        // Place a lime pane in column 7 of the first 5 rows.
        for (int i = 0; i < 5; i++) {
            // i = 0..4 gives slots 7, 16, 25, 34 and 43, the divider between the head area and the
            // display column at 8 + 9i.
            inv.setItem(7 + 9 * i, Utils.createGlassPane(DyeColor.LIME, "&a"));
        }

        // Slot 52 is the back button; invClick finds it by the word Kapat in its name, not by its
        // slot.
        inv.setItem(52, Utils.createGlassPane(DyeColor.RED, "&cKapat"));

        // Slots reserved for the side panel, never used for player heads.
        final List blacklistedSlots = Arrays.asList(7, 8, 16, 17, 25, 26, 34, 35, 43, 44, 52, 53);

        // We're going to use a BukkitRunnable to create our GUI and update dynamically.
        BukkitTask task = new BukkitRunnable() {
            // runTaskTimer with delay 0 and period 1 runs this on the main thread every tick, so
            // new bets and the Utils countdown fields show up at once; in this code only closeGUI
            // cancels it.
            @Override
            public void run() {
                // Get the total pot of the jackpot.
                double totalPot = 0.0D;

                // The pot is the plain sum of every bettor's total, e.g. totals of 100 and 250
                // give 350, shown in the default locale's currency format.
                for (Map.Entry<String, Double> e : getJackpotHashmap(jackpotType).entrySet()) {
                    totalPot += e.getValue();
                }

                // Set up the GUI display.
                // Total pot display.
                ItemStack totalPotDisplay = new ItemStack(Material.EYE_OF_ENDER, 1);
                ItemMeta totalPotDisplayMeta = totalPotDisplay.getItemMeta();
                totalPotDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Toplam Jackpot Tutarı &e» &b" + NumberFormat.getCurrencyInstance().format(totalPot)));
                totalPotDisplay.setItemMeta(totalPotDisplayMeta);

                // Bet option displays.
                // [first-bet, second-bet, third-bet, fourth-bet]
                ItemStack firstBetDisplay = new ItemStack(Material.PAPER, 1);
                ItemMeta firstBetDisplayMeta = firstBetDisplay.getItemMeta();
                // Each button's name is its config amount formatted as currency, and invClick
                // parses that same name back, so this format and that parse must use the same
                // locale.
                firstBetDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b" + NumberFormat.getCurrencyInstance().format(plugin.getJackpotData().getDouble("jackpot." + jackpotType.toLowerCase() + ".firstbet"))));
                firstBetDisplay.setItemMeta(firstBetDisplayMeta);

                ItemStack secondBetDisplay = new ItemStack(Material.PAPER, 1);
                ItemMeta secondBetDisplayMeta = secondBetDisplay.getItemMeta();
                secondBetDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b" + NumberFormat.getCurrencyInstance().format(plugin.getJackpotData().getDouble("jackpot." + jackpotType.toLowerCase() + ".secondbet"))));
                secondBetDisplay.setItemMeta(secondBetDisplayMeta);

                ItemStack thirdBetDisplay = new ItemStack(Material.PAPER, 1);
                ItemMeta thirdBetDisplayMeta = thirdBetDisplay.getItemMeta();
                thirdBetDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b" + NumberFormat.getCurrencyInstance().format(plugin.getJackpotData().getDouble("jackpot." + jackpotType.toLowerCase() + ".thirdbet"))));
                thirdBetDisplay.setItemMeta(thirdBetDisplayMeta);

                ItemStack fourthBetDisplay = new ItemStack(Material.PAPER, 1);
                ItemMeta fourthBetDisplayMeta = fourthBetDisplay.getItemMeta();
                fourthBetDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b" + NumberFormat.getCurrencyInstance().format(plugin.getJackpotData().getDouble("jackpot." + jackpotType.toLowerCase() + ".fourthbet"))));
                fourthBetDisplay.setItemMeta(fourthBetDisplayMeta);

                // Jackpot start timer display.
                ItemStack jackpotTimerDisplay = new ItemStack(Material.WATCH, 1);
                // Only the pair of branches for this view's tier can match, so one name is set;
                // the started flags it reads are set in invClick.
                ItemMeta jackpotTimerDisplayMeta = jackpotTimerDisplay.getItemMeta();
                // Low timer display.
                if (jackpotType.equals("Low") && Utils.lowJackpotStarted) {
                    jackpotTimerDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Jackpotun başlamasına &b" + Utils.lowPotTimer + "&3 saniye"));
                } else if (jackpotType.equals("Low") && !Utils.lowJackpotStarted) {
                    jackpotTimerDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Geri sayımı başlatmak için jackpotta yeterli oyuncu yok"));
                }

                // Medium timer display.
                if (jackpotType.equals("Medium") && Utils.mediumJackpotStarted) {
                    jackpotTimerDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Jackpotun başlamasına &b" + Utils.mediumPotTimer + "&3 saniye"));
                } else if (jackpotType.equals("Medium") && !Utils.mediumJackpotStarted) {
                    jackpotTimerDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Geri sayımı başlatmak için jackpotta yeterli oyuncu yok"));
                }

                // High timer display.
                if (jackpotType.equals("High") && Utils.highJackpotStarted) {
                    jackpotTimerDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Jackpotun başlamasına &b" + Utils.highPotTimer + "&3 saniye"));
                } else if (jackpotType.equals("High") && !Utils.highJackpotStarted) {
                    jackpotTimerDisplayMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Geri sayımı başlatmak için jackpotta yeterli oyuncu yok"));
                }
                jackpotTimerDisplay.setItemMeta(jackpotTimerDisplayMeta);

                // Set the items into the GUI.
                inv.setItem(8, totalPotDisplay);
                // Slots 8, 17, 26, 35, 44 and 53 form the right-hand column and are all on the
                // blacklist, so the head loop below never overwrites them.
                inv.setItem(17, firstBetDisplay);
                inv.setItem(26, secondBetDisplay);
                inv.setItem(35, thirdBetDisplay);
                inv.setItem(44, fourthBetDisplay);
                inv.setItem(53, jackpotTimerDisplay);

                // Rebuilt every tick, so a bettor added by a click gets a head on the next tick;
                // each key must be a UUID string or UUID.fromString throws.
                Object[] bets = getJackpotHashmap(jackpotType).keySet().toArray();
                int rI = 0;
                // i is the slot and rI the bettor: each slot outside the side panel takes the
                // next bettor's head until every bettor has one.
                for (int i = 0; i < 53; i++) {
                    // With bets, heads fill free slots in scan order: three bettors land in 0, 1
                    // and 2, and the eighth skips 7 and 8 to land in 9. Slots 0 to 52 hold 42 free
                    // slots, so bettors past the 42nd get no head.
                    if (bets.length > 0) {
                        if (rI < bets.length) {
                            if (!blacklistedSlots.contains(i)) {
                                OfflinePlayer op = Bukkit.getOfflinePlayer(UUID.fromString((String) bets[rI]));
                                String opName = op.getName();

                                ItemStack playerSkull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                                SkullMeta playerSkullMeta = (SkullMeta) playerSkull.getItemMeta();
                                playerSkullMeta.setOwner(op.getName());
                                playerSkullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3" + opName));
                                // The lore is the bettor's current total, read back from the map
                                // by UUID, e.g. 150.0 shown as currency.
                                playerSkullMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&a" + NumberFormat.getCurrencyInstance().format(getJackpotHashmap(jackpotType).get(op.getUniqueId().toString())))));
                                playerSkull.setItemMeta(playerSkullMeta);

                                inv.setItem(i, playerSkull);
                                rI++;
                            }
                        }
                    } else {
                        // With no bets, rI rises once per slot and so always equals i; every
                        // non-panel slot from 0 to 52 is emptied, clearing any heads drawn
                        // earlier.
                        if (!blacklistedSlots.contains(i)) {
                            inv.setItem(rI, null);
                        }

                        rI++;
                    }
                }
            }
        }.runTaskTimer(plugin, 0, 1);

        // Stored before the view opens, so that closeGUI can find the task by the viewer's UUID.
        Utils.inInventory.put(player.getUniqueId().toString(), task);

        player.openInventory(inv);
    }

    /**
     * Matches this view by title text, not by holder id. It acts only when the configured title
     * contains Jackpot and one of the tier names, and it ignores a player with no stored task.
     */
    @EventHandler
    public static void closeGUI(InventoryCloseEvent event) {
        if (event.getInventory().getName().contains("Jackpot") && (event.getInventory().getName().contains("Low") || event.getInventory().getName().contains("Medium") || event.getInventory().getName().contains("High"))) {
            if (Utils.inInventory.containsKey(event.getPlayer().getUniqueId().toString())) {
                // Cancelling first stops the redraw task from writing into the closed inventory;
                // removing the entry leaves the key free for the next openGUI.
                Utils.inInventory.get(event.getPlayer().getUniqueId().toString()).cancel();
                Utils.inInventory.remove(event.getPlayer().getUniqueId().toString());
            }
        }
    }

    @EventHandler
    public void invClick(InventoryClickEvent event) {
        // Holder id 3 marks this view. Every click inside it is cancelled, so players cannot take
        // or move any items; a click in the player's own inventory below does nothing else.
        if (event.getInventory().getHolder() instanceof CasinoHolder && ((CasinoHolder) event.getInventory().getHolder()).getHolderId() == 3) {
            event.setCancelled(true);

            // Empty slots also stop here, so the code below can rely on a real item in this view.
            if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR || event.getClickedInventory() != event.getInventory()) {
                return;
            }

            if (event.getCurrentItem().getType() == Material.PAPER) {
                // The tier comes from the holder's object, which openGUI set to jackpotType, so no
                // title parsing is needed.
                String jackpotType = (String) ((CasinoHolder) event.getInventory().getHolder()).getObject();

                // Stripping colors leaves only the currency text written by the redraw task, e.g.
                // $50.00 in a US locale, which parse turns back into 50.
                String cleanBet = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getDisplayName());
                // A player's first bet goes into the map as it is; only a later top-up, in the
                // else branch, is checked against the tier's maxbet.
                if (!getJackpotHashmap(jackpotType).containsKey(((Player) event.getWhoClicked()).getUniqueId().toString())) {
                    // If parsing fails, nothing is bet and the player is not added.
                    Number amount = 0;

                    try {
                        amount = NumberFormat.getCurrencyInstance().parse(cleanBet);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }

                    double betAmount = amount.doubleValue();

                    // A balance equal to the bet is enough; the entry is stored before the
                    // withdrawal.
                    if (plugin.econ.getBalance((Player) event.getWhoClicked()) >= betAmount) {
                        getJackpotHashmap(jackpotType).put(((Player) event.getWhoClicked()).getUniqueId().toString(), betAmount);
                        plugin.econ.withdrawPlayer((Player) event.getWhoClicked(), betAmount);
                    } else {
                        ((Player) event.getWhoClicked()).sendMessage(Utils.gCMJ("messages.insufficient-funds"));
                    }
                } else {
                    // Top-up path: the new total is the old total plus this button's amount. With
                    // 100 already in and maxbet 200, a 50 click stores 150 and withdraws 50, while
                    // a 150 click would reach 250 and only sends the limit message.
                    double oldAmount = getJackpotHashmap(jackpotType).get(((Player) event.getWhoClicked()).getUniqueId().toString());
                    double maxBet = plugin.getJackpotData().getDouble("jackpot." + jackpotType.toLowerCase() + ".maxbet");

                    Number amount = 0;

                    try {
                        // Unlike the first-bet path, a failed parse here does not return; amount
                        // stays 0, so the total is rewritten unchanged and 0 is withdrawn.
                        amount = NumberFormat.getCurrencyInstance().parse(cleanBet);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    double betAmount = amount.doubleValue();

                    if (plugin.econ.getBalance((Player) event.getWhoClicked()) >= betAmount) {
                        if ((betAmount + oldAmount) <= maxBet) {
                            getJackpotHashmap(jackpotType).put(((Player) event.getWhoClicked()).getUniqueId().toString(), (betAmount + oldAmount));
                            plugin.econ.withdrawPlayer((Player) event.getWhoClicked(), betAmount);
                        } else {
                            ((Player) event.getWhoClicked()).sendMessage(Utils.gCMJ("messages.pot-limit-reached").replace("%maxbet%", NumberFormat.getCurrencyInstance().format(maxBet)));
                        }
                    } else {
                        ((Player) event.getWhoClicked()).sendMessage(Utils.gCMJ("messages.insufficient-funds"));
                    }
                }

                // Check to see if we've hit the threshold for starting a jackpot.
                if (getJackpotHashmap(jackpotType).keySet().size() >= plugin.getJackpotData().getInt("jackpot-threshold")) {
                    // The threshold counts bettors, not money: with jackpot-threshold 2, the
                    // second player's first bet starts the countdown. The check runs after any
                    // paper click, even a refused one, and the flags are only ever set here, never
                    // cleared.
                    if (jackpotType.equals("Low") && !Utils.lowJackpotStarted) {
                        Utils.lowJackpotStarted = true;
                    }
                    if (jackpotType.equals("Medium") && !Utils.mediumJackpotStarted) {
                        Utils.mediumJackpotStarted = true;
                    }
                    if (jackpotType.equals("High") && !Utils.highJackpotStarted) {
                        Utils.highJackpotStarted = true;
                    }
                }
            }

            // The red pane is told apart from the lime dividers by its name. Opening JackpotGUI
            // replaces this view, which fires the close event that lets closeGUI stop the redraw
            // task.
            if (event.getCurrentItem().getType() == Material.STAINED_GLASS_PANE && event.getCurrentItem().getItemMeta().getDisplayName().contains("Kapat")) {
                JackpotGUI.openGUI((Player) event.getWhoClicked());
            }
        }
    }
}
