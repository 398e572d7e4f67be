/*
 * Builds and handles a paged chest menu listing open coinflip games from Utils.coinflipGames,
 * where each key is a creator UUID string and each value is "bet:side". openGUI draws up to 45
 * creator skulls per page plus a bottom control bar, and tags the inventory with a CasinoHolder
 * carrying id 2 and the page number. invClick reads that holder back to change page, close the
 * menu or join a game: it takes the bet and creator name from the clicked skull's lore, charges
 * the joiner, opens CoinflipChooseWinnerGUI and moves the game from coinflipGames into
 * Utils.activeCoinflipGames. Clicks are only handled once the constructor has registered an
 * instance as a listener.
 */
package plugins.astro.casino.guis;

import java.security.SecureRandom;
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

public class CoinflipGamesAvailableGUI implements Listener {
    /**
     * One shared generator picks the joiner's face for every join.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private Casino plugin;

    public CoinflipGamesAvailableGUI(Casino pl) {
        plugin = pl;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public static void openGUI(Player player, int page) {
        // The holder keeps the page so invClick can read it back; 54 slots are six rows, and the
        // last row is the control bar.
        Inventory inv = Bukkit.createInventory(new CasinoHolder(2, page), 54, ChatColor.translateAlternateColorCodes('&', Utils.gCMCGui("coinflip-games-available-title")));
        int slots = 0;

        // Slots 45 to 52 get gray filler; 48, 49 and 50 are overwritten below, and 53 gets the red
        // close pane.
        for(int i = 45; i < 53; ++i) {
            inv.setItem(i, Utils.createGlassPane(DyeColor.GRAY, "&7"));
        }

        // This equals ceil(n / 45) for n games: 46 games give ceil(46 / 9) = 6, then ceil(6 / 5) =
        // 2 pages; 45 games give 5, then 1; no games give 0, which the lore below shows as 1.
        int pages = (int)Math.ceil((int)Math.ceil(Utils.coinflipGames.keySet().toArray().length / 9.0F) / 5.0D);
        Object[] toIterate = Utils.coinflipGames.keySet().toArray();

        // Each page shows up to 45 games in slots 0-44
        for(int index = 0 + 45 * (page > 1 ? page - 1 : 0); index < 45 + 45 * (page > 1 ? page - 1 : 0); ++index) {
            // Past the last game the loop skips, so a partly filled page leaves its later slots
            // empty; page 2 of 50 games puts indices 45 to 49 into slots 0 to 4.
            if (index < toIterate.length) {
                String creatorUUID = (String)toIterate[index];
                // Each entry maps a creator UUID string to "bet:face". For example, "250.0:Yazı"
                // gives bet 250.0 and face Yazı.
                String[] data = Utils.coinflipGames.get(toIterate[index]).split(":");
                double bet = Double.parseDouble(data[0]);
                String side = data[1];
                String formattedBet = NumberFormat.getCurrencyInstance().format(bet);
                OfflinePlayer creator = Bukkit.getOfflinePlayer(UUID.fromString(creatorUUID));
                String creatorName = creator.getName();
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
                SkullMeta skullMeta = (SkullMeta)skull.getItemMeta();
                skullMeta.setOwner(creator.getName());
                // Names ending in s, in either case, get only an apostrophe, others get " adlı
                // kişinin", and " Oyunu" follows both.
                skullMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3" + creatorName + ((creatorName.substring(creatorName.length() - 1).equalsIgnoreCase("s") ? "'" : " adlı kişinin") + " Oyunu")));
                skullMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&b&lBet &e》&a" + formattedBet), ChatColor.translateAlternateColorCodes('&', "&b&lParanın Yüzü &e》&a" + side), ChatColor.translateAlternateColorCodes('&', "&7Rakip oyuna katılabilmek için tıkla - " + creatorName + ".")));
                skull.setItemMeta(skullMeta);
                inv.setItem(slots, skull);
                ++slots;
            }
        }

        ItemStack prev = new ItemStack(Material.ARROW, 1);
        ItemMeta prevMeta = prev.getItemMeta();
        prevMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&lÖnceki sayfa"));
        // Both arrows show the same page-of-total text, with a total of 1 when there are no games.
        prevMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&7(Sayfa &f" + page + " &7de &f" + (pages > 1 ? pages : 1) + "&7)")));
        prev.setItemMeta(prevMeta);
        inv.setItem(48, prev);
        ItemStack infos = new ItemStack(Material.SIGN, 1);
        ItemMeta infosMeta = infos.getItemMeta();
        infosMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b&lYardım"));
        infosMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&7Kullanım: &e/yazıtura oluştur <bahis> <Yazı|Tura>"), ChatColor.translateAlternateColorCodes('&', "&7Kendi Yazı Tura oyununu oluşturmak için!")));
        infos.setItemMeta(infosMeta);
        inv.setItem(49, infos);
        ItemStack next = new ItemStack(Material.ARROW, 1);
        ItemMeta nextMeta = next.getItemMeta();
        nextMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&lSonraki Sayfa"));
        nextMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&7(Sayfa &f" + page + " &7de &f" + (pages > 1 ? pages : 1) + "&7)")));
        next.setItemMeta(nextMeta);
        inv.setItem(50, next);
        // invClick closes the menu only when both the pane type and slot 53 match.
        inv.setItem(53, Utils.createGlassPane(DyeColor.RED, "&cKapat"));
        player.openInventory(inv);
    }

    @EventHandler
    public void invClick(InventoryClickEvent event) {
        // Holder id 2 marks this GUI. Cancelling every click keeps items from being taken; a click
        // in the player's own inventory below does nothing more.
        if (event.getInventory().getHolder() instanceof CasinoHolder && ((CasinoHolder)event.getInventory().getHolder()).getHolderId() == 2) {
            event.setCancelled(true);
            // Empty slots, air and clicks outside the top menu stop here.
            if (event.getCurrentItem() != null && event.getCurrentItem().getType() != Material.AIR && event.getClickedInventory() == event.getInventory()) {
                // Recounted from the current map, so games added or removed since the menu opened
                // change the paging bounds.
                int pages = (int)Math.ceil((int)Math.ceil(Utils.coinflipGames.keySet().toArray().length / 9.0F) / 5.0D);
                int page = (Integer)((CasinoHolder)event.getInventory().getHolder()).getObject();
                if (event.getCurrentItem().getType() == Material.STAINED_GLASS_PANE && event.getSlot() == 53) {
                    event.getWhoClicked().closeInventory();
                }

                // Previous needs page - 1 to be at least 1 and next needs page + 1 to be at most
                // pages; with 2 pages, page 1 can only go forward and page 2 only back.
                if (event.getCurrentItem().getType() == Material.ARROW) {
                    if (event.getSlot() == 48 && page - 1 <= pages && page - 1 >= 1) {
                        CoinflipGamesAvailableGUI.openGUI((Player)event.getWhoClicked(), page - 1);
                    }

                    if (event.getSlot() == 50 && page + 1 <= pages && page + 1 >= 1) {
                        CoinflipGamesAvailableGUI.openGUI((Player)event.getWhoClicked(), page + 1);
                    }
                }

                if (event.getCurrentItem().getType() == Material.SKULL_ITEM) {
                    // After colour stripping lore 0 reads "Bet " (four characters) then the arrow
                    // (one character) then the bet, so substring(5) leaves the formatted currency.
                    String betText = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getLore().get(0)).substring(5);
                    Number parsedBet = 0;

                    try {
                        // Parsed with the same currency format that wrote it; on failure the trace
                        // is printed and the bet stays 0.
                        parsedBet = NumberFormat.getCurrencyInstance().parse(betText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    double betAmount = parsedBet.doubleValue();
                    // The balance must cover the shown bet with nothing negative left, so a
                    // balance of exactly 250 for a 250 bet passes.
                    if (plugin.econ.getBalance((Player)event.getWhoClicked()) - betAmount >= 0.0D) {
                        // Lore 2 is "Rakip oyuna katılabilmek için tıkla - " (38 characters), then
                        // the name, then a period that length - 1 drops.
                        String creatorLore = ChatColor.stripColor(event.getCurrentItem().getItemMeta().getLore().get(2));
                        // Drawn for the joiner before the game is checked; the creator keeps the
                        // side stored with the game.
                        String face = RANDOM.nextInt(2) == 0 ? "HEADS" : "TAILS";
                        // The creator is looked up by the text after the 38-character prefix,
                        // without the trailing period.
                        OfflinePlayer creator = Bukkit.getOfflinePlayer(creatorLore.substring(38, creatorLore.length() - 1));
                        // A game gone from the list, or already in activeCoinflipGames, counts as
                        // already played, and the menu is redrawn on the same page.
                        if (Utils.coinflipGames.containsKey(creator.getUniqueId().toString()) && !Utils.activeCoinflipGames.containsKey(creator.getUniqueId().toString())) {
                            // The creator may have made a new game since, so the bet and side are
                            // read from the stored "bet:side", not from the page.
                            String[] game = Utils.coinflipGames.get(creator.getUniqueId().toString()).split(":");
                            betAmount = Double.parseDouble(game[0]);
                            // Names are compared, not UUIDs; a creator clicking their own skull
                            // gets the self-play message and is not charged.
                            if (!event.getWhoClicked().getName().equals(creatorLore.substring(38, creatorLore.length() - 1))) {
                                // Only a successful withdrawal goes on; otherwise no message is
                                // sent and the game stays listed.
                                if (plugin.econ.withdrawPlayer((Player)event.getWhoClicked(), betAmount).transactionSuccess()) {
                                    CoinflipChooseWinnerGUI.openGUI(creator, game[1], (Player)event.getWhoClicked(), face, betAmount);
                                    Utils.coinflipGames.remove(creator.getUniqueId().toString());
                                    Utils.activeCoinflipGames.put(creator.getUniqueId().toString(), creator.getUniqueId().toString() + ":" + game[1] + ":" + ((Player)event.getWhoClicked()).getUniqueId().toString() + ":" + face + ":" + betAmount);
                                }
                            } else {
                                ((Player)event.getWhoClicked()).sendMessage(Utils.gCMC("messages.cant-play-against-self"));
                            }
                        } else {
                            ((Player)event.getWhoClicked()).sendMessage(Utils.gCMC("messages.game-already-played"));
                            CoinflipGamesAvailableGUI.openGUI((Player)event.getWhoClicked(), page);
                        }
                    } else {
                        ((Player)event.getWhoClicked()).sendMessage(Utils.gCMC("messages.cant-play-funds"));
                    }
                }

            }
        }
    }
}
