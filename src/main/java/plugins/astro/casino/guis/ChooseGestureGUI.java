/*
 * Runs the opponent's side of a rock-paper-scissors game. openGUI shows a 27-slot menu tagged with
 * a CasinoHolder of id 0 that carries the game's creator, and invClick turns a click on one of the
 * three gesture items into a call to playRPS. Open games live in the shared rockPaperScissorGames
 * map, keyed by the creator's UUID string, with the bet and the creator's gesture as the value.
 * playRPS removes the entry only after the opponent's stake is withdrawn, then settles through the
 * plugin's economy and records wins with addWinAndLoss.
 */
package plugins.astro.casino.guis;

import static plugins.astro.casino.utils.Utils.*;

import java.text.NumberFormat;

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

import plugins.astro.casino.Casino;
import plugins.astro.casino.utils.CasinoHolder;

public class ChooseGestureGUI implements Listener {

	private Casino plugin;
	
	/**
	 * Construction registers this object as a listener, so it must be built once for invClick to
	 * receive any clicks.
	 */
	public ChooseGestureGUI(Casino plugin) {
		this.plugin = plugin;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
	}
	
	@SuppressWarnings("deprecation")
	public static void openGUI(Player p, OfflinePlayer gameCreator) {
		// Holder id 0 is what invClick checks to recognise this menu, and gameCreator is stored as
		// the holder object so the click handler can read it back.
		Inventory rpsGUI = Bukkit.createInventory(new CasinoHolder(0, gameCreator), 3 * 9, ChatColor.translateAlternateColorCodes('&',
				gCMRGui("choose-gesture-title").replaceAll("%opponent%", gameCreator.getName())));
		
		ItemStack rockGlass = createGlassPane(DyeColor.LIGHT_BLUE, "&b"), paperGlass = createGlassPane(DyeColor.WHITE, "&f"),
				scissorGlass = createGlassPane(DyeColor.ORANGE, "&6");
		// x is the row and y the column, so the slot is x * 9 + y; for example, row 1, column 4 is
		// slot 13. Columns 0-2 get the rock colour, 3-5 paper and 6-8 scissors.
		for (int x = 0;x < 3;x++)
			for (int y = 0;y < 9;y++) {
				if (y >= 0 && y <= 2) rpsGUI.setItem(x * 9 + y, rockGlass);
				if (y >= 3 && y <= 5) rpsGUI.setItem(x * 9 + y, paperGlass);
				if (y >= 6 && y <= 9) rpsGUI.setItem(x * 9 + y, scissorGlass);
			}
		ItemStack stone = new ItemStack(Material.STONE, 1), paper = new ItemStack(Material.PAPER, 1), scissor = new ItemStack(Material.SHEARS, 1);
		ItemMeta stoneMeta = stone.getItemMeta(), paperMeta = paper.getItemMeta(), scissorMeta = scissor.getItemMeta();
		stoneMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&3&lTaş"));
		paperMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&f&lKağıt"));
		paper.setItemMeta(paperMeta);
		scissorMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&6&lMakas"));
		scissor.setItemMeta(scissorMeta);
		stone.setItemMeta(stoneMeta);
		// Slots 10, 13 and 16 are the middle-row centres of the three coloured blocks, so each
		// gesture item replaces a pane inside its own colour.
		rpsGUI.setItem(10, stone);
		rpsGUI.setItem(13, paper);
		rpsGUI.setItem(16, scissor);
		p.openInventory(rpsGUI);
	}
	
	@EventHandler
	public void invClick(InventoryClickEvent event) {
		// The handler sees every inventory click on the server, so menus without a CasinoHolder,
		// or with another id such as the coinflip menu's 1, are left alone.
		if (!(event.getInventory().getHolder() instanceof CasinoHolder)) return;
		CasinoHolder holder = (CasinoHolder)event.getInventory().getHolder();
		if (holder.getHolderId() != 0) return;
		// Clicks on an empty slot return before cancelling and choose nothing.
		if (event.getCurrentItem() == null) return;
		// A click in the player's own inventory below is cancelled but chooses no gesture.
		if (event.getClickedInventory() != event.getInventory()) {
			event.setCancelled(true);
			return;
		}
		OfflinePlayer gameCreator = (OfflinePlayer)holder.getObject();
		// A missing entry means the game was already settled, because playRPS removes it; the
		// player is told so and sent back to page 1 of the list of available games.
		if (!rockPaperScissorGames.containsKey(gameCreator.getUniqueId().toString())) {
			((Player)event.getWhoClicked()).sendMessage(gCMR("messages.game-already-played"));
			RPSGamesAvailableGUI.openGUI((Player)event.getWhoClicked(), 1);
			event.setCancelled(true);
			return;
		}
		// stored as "<bet>:<creator gesture>"
		double playerBets = Double.parseDouble(rockPaperScissorGames.get(gameCreator.getUniqueId().toString()).split(":")[0]);
		String creatorChoice = rockPaperScissorGames.get(gameCreator.getUniqueId().toString()).split(":")[1];
		// A click on a glass pane matches none of the three materials and is only cancelled.
		if (event.getCurrentItem().getType() == Material.STONE) playRPS(gameCreator, (Player)event.getWhoClicked(), gameCreator.getName(), creatorChoice, "Taş", playerBets);
		if (event.getCurrentItem().getType() == Material.PAPER) playRPS(gameCreator, (Player)event.getWhoClicked(), gameCreator.getName(), creatorChoice, "Kağıt", playerBets);
		if (event.getCurrentItem().getType() == Material.SHEARS) playRPS(gameCreator, (Player)event.getWhoClicked(), gameCreator.getName(), creatorChoice, "Makas", playerBets);
		event.setCancelled(true);
	}
	
	public void playRPS(OfflinePlayer gameCreator, Player opponent, String creator, String creatorChoice, String opponentChoice, double playerBets) {
		// If the opponent cannot pay, the menu closes and the map entry stays, so the game remains
		// open for someone else.
		if (!plugin.econ.withdrawPlayer(opponent, playerBets).transactionSuccess()) {
			opponent.closeInventory();
			return;
		}
		rockPaperScissorGames.remove(gameCreator.getUniqueId().toString());
		// On a tie the opponent gets back the amount just withdrawn and the creator is credited
		// the same bet amount.
		if (creatorChoice.equals(opponentChoice)) {
			opponent.sendMessage(gCMR("messages.tied-game").replace("%name%", gameCreator.getName()));
			if (gameCreator.isOnline()) 
				((Player)gameCreator).sendMessage(gCMR("messages.tied-game").replace("%name%", opponent.getName()));
			plugin.econ.depositPlayer(opponent, playerBets);
			plugin.econ.depositPlayer(gameCreator, playerBets);
		}
		// The pot is twice the bet. For a bet of 50, the pot is 100: if applyTax returns 95, the
		// winner is paid 95 and the "-tax" message key is used; if it returns 0 or less, the full
		// 100 is paid with the plain key.
		if (creatorChoice.equals("Taş") && opponentChoice.equals("Makas")) {
			double afterTax = applyTax(playerBets * 2, "RPS");
			if (gameCreator.isOnline()) ((Player)gameCreator).sendMessage(gCMR("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2))
					.replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)).replace("%name%", opponent.getName()));
			opponent.sendMessage(gCMR("messages.losing-message").replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)).replace("%name%", gameCreator.getName()));
			plugin.econ.depositPlayer(gameCreator, afterTax > 0.0 ? afterTax : playerBets * 2);
			addWinAndLoss("RPS", gameCreator.getUniqueId().toString(), opponent.getUniqueId().toString());
		}
		if (creatorChoice.equals("Kağıt") && opponentChoice.equals("Taş")) {
			double afterTax = applyTax(playerBets * 2, "RPS");
			if (gameCreator.isOnline()) ((Player)gameCreator).sendMessage(gCMR("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2))
					.replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)).replace("%name%", opponent.getName()));
			opponent.sendMessage(gCMR("messages.losing-message").replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)).replace("%name%", gameCreator.getName()));
			plugin.econ.depositPlayer(gameCreator, afterTax > 0.0 ? afterTax : playerBets * 2);
			addWinAndLoss("RPS", gameCreator.getUniqueId().toString(), opponent.getUniqueId().toString());
		}
		if (creatorChoice.equals("Makas") && opponentChoice.equals("Kağıt")) {
			double afterTax = applyTax(playerBets * 2, "RPS");
			if (gameCreator.isOnline()) ((Player)gameCreator).sendMessage(gCMR("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2))
					.replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)).replace("%name%", opponent.getName()));
			opponent.sendMessage(gCMR("messages.losing-message").replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)).replace("%name%", gameCreator.getName()));
			plugin.econ.depositPlayer(gameCreator, afterTax > 0.0 ? afterTax : playerBets * 2);
			addWinAndLoss("RPS", gameCreator.getUniqueId().toString(), opponent.getUniqueId().toString());
		}
		// These three blocks mirror the ones above with the opponent as winner; addWinAndLoss
		// takes the winner's UUID first and the loser's second.
		if (opponentChoice.equals("Taş") && creatorChoice.equals("Makas")) {
			double afterTax = applyTax(playerBets * 2, "RPS");
			if (gameCreator.isOnline()) ((Player)gameCreator).sendMessage(gCMR("messages.losing-message").replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)).replace("%name%", opponent.getName()));
			opponent.sendMessage(gCMR("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)).replace("%name%", gameCreator.getName()));
			plugin.econ.depositPlayer(opponent, afterTax > 0.0 ? afterTax : playerBets * 2);
			addWinAndLoss("RPS", opponent.getUniqueId().toString(), gameCreator.getUniqueId().toString());
		}
		if (opponentChoice.equals("Kağıt") && creatorChoice.equals("Taş")) {
			double afterTax = applyTax(playerBets * 2, "RPS");
			if (gameCreator.isOnline()) ((Player)gameCreator).sendMessage(gCMR("messages.losing-message").replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)).replace("%name%", opponent.getName()));
			opponent.sendMessage(gCMR("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)).replace("%name%", gameCreator.getName()));			
			plugin.econ.depositPlayer(opponent, afterTax > 0.0 ? afterTax : playerBets * 2);
			addWinAndLoss("RPS", opponent.getUniqueId().toString(), gameCreator.getUniqueId().toString());
		}
		if (opponentChoice.equals("Makas") && creatorChoice.equals("Kağıt")) {
			double afterTax = applyTax(playerBets * 2, "RPS");
			if (gameCreator.isOnline()) ((Player)gameCreator).sendMessage(gCMR("messages.losing-message").replace("%bets%", NumberFormat.getCurrencyInstance().format(playerBets)).replace("%name%", opponent.getName()));
			opponent.sendMessage(gCMR("messages.winning-message" + (afterTax > 0.0 ? "-tax" : "")).replace("%winning%", NumberFormat.getCurrencyInstance().format(playerBets * 2)).replace("%tax%", NumberFormat.getCurrencyInstance().format(afterTax)).replace("%name%", gameCreator.getName()));			
			plugin.econ.depositPlayer(opponent, afterTax > 0.0 ? afterTax : playerBets * 2);
			addWinAndLoss("RPS", opponent.getUniqueId().toString(), gameCreator.getUniqueId().toString());
		}
		// The creator is cast to Player only after the online check, because an offline creator is
		// not a Player.
		if (gameCreator.isOnline()) ((Player)gameCreator).closeInventory();
		opponent.closeInventory();
	}
}
