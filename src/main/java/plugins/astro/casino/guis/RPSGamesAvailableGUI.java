/*
 * Lists open rock-paper-scissors games as player heads in a paged 54-slot view, and lets a player
 * join one. openGUI reads Utils.rockPaperScissorGames, keyed by creator UUID string with values
 * whose text before the first colon is the bet. It draws up to 45 games per page plus a bottom bar
 * of page arrows, a help sign and a close pane, and stores the page number in the holder. invClick
 * reads the page back from the holder, then either changes page, closes the view, or parses the
 * creator's name and bet out of a head's lore before opening ChooseGestureGUI.
 */
package plugins.astro.casino.guis;

import java.text.NumberFormat;
import java.util.Arrays;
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
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

import plugins.astro.casino.Casino;
import plugins.astro.casino.utils.CasinoHolder;
import plugins.astro.casino.utils.Utils;

public class RPSGamesAvailableGUI implements Listener {

    private Casino plugin;

    public RPSGamesAvailableGUI(Casino plugin) {
        this.plugin = plugin;
        this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
    }

    /**
     * currentPage counts from 1; a value of 0 or less is drawn as page 1, but the holder still
     * stores the value given.
     */
    public static void openGUI(Player player, int currentPage) {
        // Initialize the inventory and other variables.
        Inventory inv = Bukkit.createInventory(new CasinoHolder(5, currentPage), 54, ChatColor.translateAlternateColorCodes('&', Utils.gCMRGui("rps-games-available-title")));
        // invSlot counts placed heads, so a page's games fill slots 0 to 44 from the top left,
        // whatever their index in bets.
        int invSlot = 0;

        // Cover the bottom row with GRAY_STAINED_GLASS_PANEs.
        for (int i = 45; i < 53; i++) {
            // Covers 45 to 52; the arrows and sign below overwrite 48, 49 and 50, and 53 gets the
            // close pane.
            inv.setItem(i, Utils.createGlassPane(DyeColor.GRAY, "&7"));
        }

        // Figure out how many pages there should be.
        // Each page can hold 5 rows.
        int maxPages = (int) Math.ceil((int) Math.ceil(((Utils.rockPaperScissorGames.keySet().toArray().length) / 9f)) / 5f);

        // Store all of the bets in an object for indexing.
        Object[] bets = Utils.rockPaperScissorGames.keySet().toArray();

        // The page count above is rows of 9 grouped into pages of 5 rows: 50 games give ceil(50/9)
        // = 6 rows and ceil(6/5) = 2 pages, and no games give 0. This loop walks 45 indices from
        // 45 × (page − 1), so page 2 shows bets[45] to bets[89], skipping indices past the end.
        for (int i = (0 + (45 * (currentPage > 1 ? (currentPage - 1) : 0))); i < (45 + (45 * (currentPage > 1 ? (currentPage - 1) : 0))); i++) {
            if (i < bets.length) {
                // Get their UUID.
                String playerUUID = (String) bets[i];

                // Get their bet size, parse it, and format.
                double betSize = Double.parseDouble(Utils.rockPaperScissorGames.get(bets[i]).split(":")[0]);
                // Only the first colon-separated field is read as the bet; a non-numeric first
                // field makes parseDouble throw before the view is opened.
                String formattedBet = NumberFormat.getCurrencyInstance().format(betSize);

                // Get their name.
                OfflinePlayer op = Bukkit.getOfflinePlayer(UUID.fromString(playerUUID));
                String opName = op.getName();

                // Set up the GUI display.
                ItemStack playerSkull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                SkullMeta playerSkullMeta = (SkullMeta) playerSkull.getItemMeta();
                playerSkullMeta.setOwner(op.getName());
                // Names ending in s, in either case, get a bare apostrophe and all other names get
                // the Turkish possessive phrase, followed by Oyunu.
                playerSkullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3" + opName + ((opName.substring(opName.length() - 1).equalsIgnoreCase("s")) ? "'" : " adlı kişinin") + " Oyunu"));
                playerSkullMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&b&lBet &e》&a" + formattedBet), ChatColor.translateAlternateColorCodes('&', "&7Rakip oyununa katılmak için tıklayın - " + opName + ".")));
                playerSkull.setItemMeta(playerSkullMeta);

                inv.setItem(invSlot, playerSkull);

                invSlot++;
            }
        }

        ItemStack previousPage = new ItemStack(Material.ARROW, 1);
        ItemMeta previousPageMeta = previousPage.getItemMeta();
        previousPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&lÖnceki sayfa"));
        // Both arrows show the same page label; the total falls back to 1 when there are no games
        // or only one page.
        previousPageMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&7(Sayfa &f" + currentPage + " &7de &f" + ((maxPages > 1) ? maxPages : 1) + "&7)")));
        previousPage.setItemMeta(previousPageMeta);

        inv.setItem(48, previousPage);

        ItemStack pageInformation = new ItemStack(Material.SIGN, 1);
        ItemMeta pageInformationMeta = pageInformation.getItemMeta();
        pageInformationMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b&lYardım"));
        pageInformationMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&7Kullanım: &e/tkm oluştur <bahis> <taş|kağıt|makas>"), ChatColor.translateAlternateColorCodes('&', "&7kendi Taş-Kağıt-Makas oyununu oluşturmak için!")));
        pageInformation.setItemMeta(pageInformationMeta);

        inv.setItem(49, pageInformation);

        ItemStack nextPage = new ItemStack(Material.ARROW, 1);
        ItemMeta nextPageMeta = nextPage.getItemMeta();
        nextPageMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&lSonraki Sayfa"));
        nextPageMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&7(Sayfa &f" + currentPage + " &7de &f" + ((maxPages > 1) ? maxPages : 1) + "&7)")));
        nextPage.setItemMeta(nextPageMeta);

        inv.setItem(50, nextPage);

        // invClick recognises the close pane by this slot, 53, not by its name.
        inv.setItem(53, Utils.createGlassPane(DyeColor.RED, "&cKapat"));

        player.openInventory(inv);
    }

    @EventHandler
    public void invClick(InventoryClickEvent event) {
        // Holder id 5 marks this view; every click in it is cancelled, so no item can be taken
        // out.
        if (event.getInventory().getHolder() instanceof CasinoHolder && ((CasinoHolder) event.getInventory().getHolder()).getHolderId() == 5) {
            event.setCancelled(true);

            // A click in the player's own inventory below does nothing more.
            if (event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR || event.getClickedInventory() != event.getInventory()) {
                return;
            }

            // Get the max pages of the GUI.
            int maxPages = (int) Math.ceil((int) Math.ceil(((Utils.rockPaperScissorGames.keySet().toArray().length) / 9f)) / 5f);

            // Get the current page of the GUI.
            int currentPage = (Integer) ((CasinoHolder) event.getInventory().getHolder()).getObject();

            if (event.getCurrentItem().getType() == Material.STAINED_GLASS_PANE) {
                if (event.getSlot() == 53) {
                    event.getWhoClicked().closeInventory();
                }
            }

            // The page count is recomputed at click time, so the arrows follow games added or
            // removed since drawing. On page 2 of 2 the next arrow does nothing, and going back
            // from page 1 to 0 is refused by the >= 1 test.
            if (event.getCurrentItem().getType() == Material.ARROW) {
                if (event.getSlot() == 48) {
                    // Clicked the previous page arrow.
                    if (((currentPage - 1) <= maxPages) && ((currentPage - 1) >= 1)) {
                        openGUI((Player) event.getWhoClicked(), (currentPage - 1));
                    }
                }

                if (event.getSlot() == 50) {
                    // Clicked the next page arrow.
                    if (((currentPage + 1) <= maxPages) && ((currentPage + 1) >= 1)) {
                        openGUI((Player) event.getWhoClicked(), (currentPage + 1));
                    }
                }
            }

            if (event.getCurrentItem().getType() == Material.SKULL_ITEM) {
                // Get the player's name.
                String clickedOn = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getLore().get(1));
                OfflinePlayer clickedOnPlayer = Bukkit.getOfflinePlayer(clickedOn.substring(39, (clickedOn.length() - 1)));

                // Get their bet size.
                String betSizeClean = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getLore().get(0));
                betSizeClean = betSizeClean.substring(5);

                Number amount = 0;

                try {
                    amount = NumberFormat.getCurrencyInstance().parse(betSizeClean);
                } catch (Exception ex) {
                    // On a failed parse the amount stays 0, so the funds check below passes.
                    ex.printStackTrace();
                }

                double betAmount = amount.doubleValue();

                // Make sure the player has the funds to play this game.
                if ((plugin.econ.getBalance((Player) event.getWhoClicked()) - betAmount) >= 0) {
                    // Make sure they're not attempting to play against themselves.
                    if (!event.getWhoClicked().getName().equals(clickedOnPlayer.getName())) {
                        // Make sure the game is still open.
                        if (Utils.rockPaperScissorGames.containsKey(clickedOnPlayer.getUniqueId().toString())) {
                            // The game is looked up again by the creator's UUID because it may
                            // have been played since drawing; no money moves here, only the
                            // gesture view opens.
                            ChooseGestureGUI.openGUI((Player) event.getWhoClicked(), clickedOnPlayer);
                        } else {
                            ((Player) event.getWhoClicked()).sendMessage(Utils.gCMR("messages.game-already-played"));
                            // Redrawing the same page drops the stale head.
                            openGUI((Player) event.getWhoClicked(), currentPage);
                        }
                    } else {
                        ((Player) event.getWhoClicked()).sendMessage(Utils.gCMR("messages.cant-play-against-self"));
                    }
                } else {
                    ((Player) event.getWhoClicked()).sendMessage(Utils.gCMR("messages.cant-play-funds"));
                }
            }
        }
    }
}
