/*
 * Plays out a coinflip between a game's creator and an opponent whose result the caller has
 * already chosen through winningSide. openGUI builds two 45-slot menus tagged with CasinoHolder id
 * 1, opens them for whichever players are online, and starts a task that runs every tick: it
 * animates the coin and background, pays out once, then closes the menus. Payment goes through the
 * plugin's economy after applyTax, the result is recorded with addWinAndLoss, and the creator's
 * entry is removed from the shared activeCoinflipGames map. invClick cancels every click in either
 * menu.
 */
package plugins.astro.casino.guis;

import static plugins.astro.casino.utils.Utils.*;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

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
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

import plugins.astro.casino.Casino;
import plugins.astro.casino.utils.CasinoHolder;

public class CoinflipChooseWinnerGUI implements Listener {

	private Casino plugin;
	
	/**
	 * Construction registers this object as a listener, which invClick needs to receive clicks.
	 */
	public CoinflipChooseWinnerGUI(Casino plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
	}

	public static void openGUI(OfflinePlayer creator, String chosenSide, Player opponent, String winningSide, double playerBets) {
		final Casino plugin = (Casino)Casino.getPlugin();
		// Two separate inventories are used so that each title can name the other player; both
		// share holder id 1, with no object attached.
		final Inventory creatorCoinflip = Bukkit.createInventory(new CasinoHolder(1, null), 45, ChatColor.translateAlternateColorCodes('&', 
				gCMCGui("coinflip-choose-winner-title").replaceAll("%opponent%", opponent.getName())));
		final Inventory opponentCoinflip = Bukkit.createInventory(new CasinoHolder(1, null), 45, ChatColor.translateAlternateColorCodes('&', 
				gCMCGui("coinflip-choose-winner-title").replaceAll("%opponent%", creator.getName())));
		Random random = new Random();
		List<DyeColor> colors = Arrays.asList(DyeColor.RED, DyeColor.ORANGE, DyeColor.YELLOW, DyeColor.LIME, DyeColor.GREEN, DyeColor.LIGHT_BLUE, DyeColor.BLUE, DyeColor.CYAN, DyeColor.PURPLE, DyeColor.MAGENTA, DyeColor.PINK);
		// The side name is compared ignoring case; Yazı is heads, any other value is treated as tails.
		boolean isHeads = chosenSide.equalsIgnoreCase("Yazı");
		// A skull item with damage value 3 is a player head, and setting its owner shows the skin
		// of the player who picked that side.
		ItemStack heads = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
		SkullMeta headsMeta = (SkullMeta)heads.getItemMeta();
		headsMeta.setOwner(isHeads ? creator.getName() : opponent.getName());
		headsMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&b&lYazı"));
		headsMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&eOyuncu &8» &a" + (isHeads ? creator.getName() : opponent.getName()))));
		heads.setItemMeta(headsMeta);
		ItemStack tails = new ItemStack(Material.SKULL_ITEM, 1, (short)3);
		SkullMeta tailsMeta = (SkullMeta)tails.getItemMeta();
		tailsMeta.setOwner(isHeads ? opponent.getName() : creator.getName());
		tailsMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&e&lTura"));
		tailsMeta.setLore(Arrays.asList(ChatColor.translateAlternateColorCodes('&', "&eOyuncu &8» &a" + (isHeads ? opponent.getName() : creator.getName()))));
		tails.setItemMeta(tailsMeta);
		DyeColor colorOne = colors.get(random.nextInt(colors.size())), colorTwo = null;
		List<DyeColor> otherColors = new ArrayList<>();
		for (DyeColor c : colors) {
			if (c != colorOne)
				otherColors.add(c);
		}
		// colorTwo is drawn from the 10 colours left after removing colorOne, so the two flash
		// colours always differ; colors.size() - 1 equals otherColors.size().
		colorTwo = otherColors.get(random.nextInt(colors.size() - 1));
		final ItemStack colorOnePane = createGlassPane(colorOne, "&f"), colorTwoPane = createGlassPane(colorTwo, "&f");
		for (int x = 0;x < 22;x++) {
			creatorCoinflip.setItem(x, colorOnePane);
			opponentCoinflip.setItem(x, colorOnePane);
		}
		creatorCoinflip.setItem(22, heads);
		opponentCoinflip.setItem(22, heads);
		for (int x = 23;x < 45;x++) {
			creatorCoinflip.setItem(x, colorOnePane);
			opponentCoinflip.setItem(x, colorOnePane);
		}
		if (opponent.isOnline()) opponent.openInventory(opponentCoinflip);
		if (creator.isOnline()) ((Player)creator).openInventory(creatorCoinflip);
		// ticks 0-80 animate, tick 81 pays out, tick 141 closes the inventories
		new BukkitRunnable() {
			// The counters are fields of the anonymous task, so they keep their values between
			// runs.
			int totalTicks = 0, headDelay = 0, flashDelay = 0;
			@Override
			public void run() {
				if (totalTicks >= 0 && totalTicks <= 80) {
					// Which colour is currently showing is read back from slot 0 rather than
					// stored in a field.
					boolean isFlashOne = creatorCoinflip.getItem(0).equals(colorOnePane);
					// flashDelay first reaches 4 at tick 4, is reset to 0 and then raised to 1, so
					// the next swap comes at tick 8: the background swaps every fourth tick.
					// headDelay drives the coin on the same cadence.
					if (flashDelay >= 4) {
						for (int x = 0;x < 22;x++) {
							creatorCoinflip.setItem(x, isFlashOne ? colorTwoPane : colorOnePane);
							opponentCoinflip.setItem(x, isFlashOne ? colorTwoPane : colorOnePane);
						}
						for (int x = 23;x < 45;x++) {
							creatorCoinflip.setItem(x, isFlashOne ? colorTwoPane : colorOnePane);
							opponentCoinflip.setItem(x, isFlashOne ? colorTwoPane : colorOnePane);
						}
						flashDelay = 0;
					}
					flashDelay++;
					if (headDelay >= 4) {
						if (creatorCoinflip.getItem(22).getType() == Material.SKULL_ITEM) {
							// Each menu's coin is flipped by reading its own slot's display name
							// with colours stripped: a head named Yazı becomes tails, and anything
							// else becomes heads.
							creatorCoinflip.setItem(22, ChatColor.stripColor(creatorCoinflip.getItem(22).getItemMeta().getDisplayName()).equalsIgnoreCase("Yazı") ? tails : heads);
							opponentCoinflip.setItem(22, ChatColor.stripColor(opponentCoinflip.getItem(22).getItemMeta().getDisplayName()).equalsIgnoreCase("Yazı") ? tails : heads);
						} else {
							creatorCoinflip.setItem(22, heads);
							opponentCoinflip.setItem(22, heads);
						}
						headDelay = 0;
					}
					headDelay++;
					if (creator.isOnline()) ((Player)creator).updateInventory();
					opponent.updateInventory();
				}
				// This runs on exactly one tick. The coin is fixed on the winning face, and the
				// creator wins when winningSide matches the side the creator chose; otherwise the
				// opponent wins.
				if (totalTicks == 81) {
					// The pot is twice the bet. For a bet of 100, a positive return such as 190 is
					// what the winner is paid; a return of 0 or less pays the full 200.
					double afterTax = applyTax(playerBets * 2, "Coinflip");
					if (winningSide.equalsIgnoreCase("Heads")) {
						creatorCoinflip.setItem(22, heads);
						opponentCoinflip.setItem(22, heads);
						if (isHeads) {
							if (creator.isOnline()) ((Player)creator).sendMessage(gCMC("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%name%", opponent.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
							opponent.sendMessage(gCMC("messages.losing-message").replace("%name%", creator.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)));
							plugin.econ.depositPlayer(creator, afterTax > 0.0 ? afterTax : playerBets * 2);
							addWinAndLoss("Coinflip", creator.getUniqueId().toString(), opponent.getUniqueId().toString());
						} else {
							if (creator.isOnline()) ((Player)creator).sendMessage(gCMC("messages.losing-message").replace("%name%", opponent.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)));
							opponent.sendMessage(gCMC("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%name%", creator.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
							plugin.econ.depositPlayer(opponent, afterTax > 0.0 ? afterTax : playerBets * 2);
							addWinAndLoss("Coinflip", opponent.getUniqueId().toString(), creator.getUniqueId().toString());
						}
					} else {
						creatorCoinflip.setItem(22, tails);
						opponentCoinflip.setItem(22, tails);
						if (!isHeads) {
							if (creator.isOnline()) ((Player)creator).sendMessage(gCMC("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%name%", opponent.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
							opponent.sendMessage(gCMC("messages.losing-message").replace("%name%", creator.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)));
							plugin.econ.depositPlayer(creator, afterTax > 0.0 ? afterTax : playerBets * 2);
							addWinAndLoss("Coinflip", creator.getUniqueId().toString(), opponent.getUniqueId().toString());
						} else {
							if (creator.isOnline()) ((Player)creator).sendMessage(gCMC("messages.losing-message").replace("%name%", opponent.getName()).replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)));
							opponent.sendMessage(gCMC("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%name%", creator.getName()).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)));
							plugin.econ.depositPlayer(opponent, afterTax > 0.0 ? afterTax : playerBets * 2);
							addWinAndLoss("Coinflip", opponent.getUniqueId().toString(), creator.getUniqueId().toString());
						}
					}
					// The game leaves the active map only after payment, at tick 81.
					activeCoinflipGames.remove(creator.getUniqueId().toString());
					if (creator.isOnline()) ((Player)creator).updateInventory();
					opponent.updateInventory();
				}
				// Ticks 82-140 leave the result on screen; at tick 141 both menus close and the
				// task cancels itself.
				if (totalTicks >= 141) {
					if (opponent.isOnline()) opponent.closeInventory();
					if (creator.isOnline()) ((Player)creator).closeInventory();
					cancel();
				}
				totalTicks++;
			}	
		}.runTaskTimer(Casino.plugin, 0L, 1L);
	}
	
	@EventHandler
	public void invClick(InventoryClickEvent event) {
		// Clicks in other menus are ignored, and every click in an id-1 menu is cancelled so no
		// pane or head can be taken.
		if (!(event.getInventory().getHolder() instanceof CasinoHolder)) return;
		CasinoHolder holder = (CasinoHolder)event.getInventory().getHolder();
		if (holder.getHolderId() != 1) return;
		event.setCancelled(true);
	}
}
