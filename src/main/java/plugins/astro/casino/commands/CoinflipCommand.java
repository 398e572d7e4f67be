/*
 * Creates a coinflip game for a player: the bet is parsed, checked against the minimum in the
 * coinflip data file, the max-money config value and the player's balance, and the player must not
 * already have a game. Only then is the bet withdrawn, and on a successful withdrawal the shared
 * game map gets an entry keyed by the player's UUID string with the value bet:side, which the
 * casino command later splits to refund.
 */
package plugins.astro.casino.commands;

import static plugins.astro.casino.utils.Utils.*;

import java.text.NumberFormat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugins.astro.casino.Casino;
import plugins.astro.casino.guis.CoinflipGamesAvailableGUI;

/**
 * Handles /yazıtura: no arguments opens page 1 of the open-games GUI, otherwise exactly three
 * arguments create a game with a bet and a side.
 */
public class CoinflipCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("yazıtura")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				Casino plugin = ((Casino) Casino.getPlugin());
				if (args.length == 0) {
					if (player.hasPermission("ByArtemFun.yazıtura")) CoinflipGamesAvailableGUI.openGUI(player, 1);
					else player.sendMessage(gCM("messages.insufficient-permissions"));
				} else {
					if (checkArgs(player, 3, args.length)) {
						// Any first word other than yeni or oluştur gets no reply.
						if (args[0].equalsIgnoreCase("yeni") || args[0].equalsIgnoreCase("oluştur")) {
							if (player.hasPermission("ByArtemFun.yazıtura.oluştur")) {
								double bet = 0;
								try {
									// A parse failure ends the command after its message.
									bet = Double.parseDouble(args[1]);
								} catch (Exception e) {
									player.sendMessage(gCMC("messages.invalid-amount"));
									return true;
								}
								// Both bounds are inclusive: with minimum-bet 10 and max-money
								// 1000, bets of 10 and 1000 pass while 9.99 does not.
								if (bet >= plugin.getCoinflipData().getDouble("minimum-bet")) {
									if (bet <= plugin.getConfig().getDouble("max-money")) {
										if (plugin.econ.getBalance(player) >= bet) {
											if (!coinflipGames.containsKey(player.getUniqueId().toString())) {
												// Y and T are short forms; either spelling stores
												// the full side name, so "y" is saved as Yazı.
												if (args[2].equalsIgnoreCase("Yazı") || args[2].equalsIgnoreCase("Y")) {
													final String side = "Yazı";
													// This branch stores and confirms the game only when
													// the withdrawal succeeds, so the map gets no bet
													// that was not taken.
													if (plugin.econ.withdrawPlayer(player, bet).transactionSuccess()) {
														// A bet of 250 is stored as "250.0:Yazı", since the
														// double joins the string in its Double.toString
														// form.
														coinflipGames.put(player.getUniqueId().toString(), bet + ":" + side);
														// The bet is shown in the default locale's currency
														// format.
														player.sendMessage(gCMC("messages.created-game").replace("%bets%", NumberFormat.getCurrencyInstance().format(bet)));
													}
												} else if (args[2].equalsIgnoreCase("Tura") || args[2].equalsIgnoreCase("T")) {
													final String side = "Tura";
													if (plugin.econ.withdrawPlayer(player, bet).transactionSuccess()) {
														coinflipGames.put(player.getUniqueId().toString(), bet + ":" + side);
														player.sendMessage(gCMC("messages.created-game").replace("%bets%", NumberFormat.getCurrencyInstance().format(bet)));
													}
												} else player.sendMessage(gCMC("messages.not-heads-or-tails"));
											} else player.sendMessage(gCMC("messages.cant-make-new-game"));
										} else player.sendMessage(gCMC("messages.insufficient-funds"));
									} else player.sendMessage(gCMC("messages.bet-not-lower-than-maximum-money").replace("%max-money%", NumberFormat.getCurrencyInstance().format(plugin.getConfig().getDouble("max-money"))));
								} else player.sendMessage(gCMC("messages.bet-not-greater-than-minimum").replace("%minimum%", NumberFormat.getCurrencyInstance().format(plugin.getCoinflipData().getDouble("minimum-bet"))));
							} else player.sendMessage(gCM("messages.insufficient-permissions"));
						}
					}
				}
			} else sender.sendMessage("Üzgünüz Konsoldan yazı tura oynayamazsınız!");
		}
		return true;
	}
}
