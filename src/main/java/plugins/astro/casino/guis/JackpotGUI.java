/*
 * Shows a three-row jackpot menu whose columns are filled yellow, lime and purple in groups of
 * three, with iron, gold and diamond items for three tiers placed over them. The inventory carries
 * a CasinoHolder with id 4 and no extra object, and invClick uses that id to cancel every click in
 * the menu and, for the three tier slots, open JackpotGamesAvailableGUI with "Low", "Medium" or
 * "High". The constructor registers the listener, so clicks only work after an instance is built.
 */
package plugins.astro.casino.guis;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import plugins.astro.casino.Casino;
import plugins.astro.casino.utils.CasinoHolder;
import plugins.astro.casino.utils.Utils;

public class JackpotGUI implements Listener {
    private Casino plugin;

    public JackpotGUI(Casino pl) {
        this.plugin = pl;
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    public static void openGUI(Player player) {
        // invClick matches holder id 4; the 27 slots give the three rows the loop fills.
        Inventory inv = Bukkit.createInventory(new CasinoHolder(4, null), 27, ChatColor.translateAlternateColorCodes('&', Utils.gCMJGui("jackpot-title")));
        ItemStack yellow_pane = Utils.createGlassPane(DyeColor.YELLOW, "&e");  // Sarı cam paneli oluştur
        ItemStack lime_pane = Utils.createGlassPane(DyeColor.LIME, "&a");  // Yeşil cam paneli oluştur
        ItemStack purple_pane = Utils.createGlassPane(DyeColor.PURPLE, "&5");  // Mor cam paneli oluştur

        // Envanterin tamamını üç renkli sütun gruplarıyla dolduruyoruz
        for(int i = 0; i < 3; ++i) {
            // A slot index is row * 9 + column, so row 2, column 4 is slot 22.
            for(int j = 0; j < 9; ++j) {
                // İlk üç sütun için sarı cam
                if (j >= 0 && j <= 2) {
                    inv.setItem(i * 9 + j, yellow_pane);
                }

                // Ortadaki üç sütun için yeşil cam
                if (j >= 3 && j <= 5) {
                    inv.setItem(i * 9 + j, lime_pane);
                }

                // Son üç sütun için mor cam
                if (j >= 6 && j <= 9) {
                    inv.setItem(i * 9 + j, purple_pane);
                }
            }
        }
        ItemStack demir = new ItemStack(Material.IRON_INGOT, 1);
        ItemMeta demirMeta = demir.getItemMeta();
        demirMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Fakir Sınıfı Jackpot"));
        demir.setItemMeta(demirMeta);
        ItemStack altın = new ItemStack(Material.GOLD_INGOT, 1);
        ItemMeta altınMeta = altın.getItemMeta();
        altınMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Orta Sınıf Jackpot"));
        altın.setItemMeta(altınMeta);
        ItemStack elmas = new ItemStack(Material.DIAMOND, 1);
        ItemMeta elmasMeta = elmas.getItemMeta();
        elmasMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3Zengin Sınıfı Jackpot"));
        elmas.setItemMeta(elmasMeta);
        // These land in the middle row at the centre of each colour group, columns 1, 4 and 7,
        // giving 9 + 1, 9 + 4 and 9 + 7; set after the loop, they replace the panes there.
        inv.setItem(10, demir);
        inv.setItem(13, altın);
        inv.setItem(16, elmas);
        player.openInventory(inv);  // Envanteri oyuncuya aç
    }

    @EventHandler
    public void invClick(InventoryClickEvent event) {
        if (event.getInventory().getHolder() instanceof CasinoHolder && ((CasinoHolder)event.getInventory().getHolder()).getHolderId() == 4) {
            event.setCancelled(true);
            // Each tier slot passes its name, "Low", "Medium" or "High", to the game listing.
            // Other slots, and the player's own inventory below, do nothing.
            if (event.getClickedInventory() != event.getInventory()) {
                return;
            }
            // These slot numbers must match the item positions set in openGUI, so moving an item
            // means changing its slot here too.
            if (event.getSlot() == 10) {
                JackpotGamesAvailableGUI.openGUI((Player)event.getWhoClicked(), "Low");
            }

            if (event.getSlot() == 13) {
                JackpotGamesAvailableGUI.openGUI((Player)event.getWhoClicked(), "Medium");
            }

            if (event.getSlot() == 16) {
                JackpotGamesAvailableGUI.openGUI((Player)event.getWhoClicked(), "High");
            }
        }

    }
}
