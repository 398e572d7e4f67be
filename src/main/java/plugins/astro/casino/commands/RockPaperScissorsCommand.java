/*
 * Creates a rock-paper-scissors game for a player: the bet is parsed, checked against the minimum
 * in the rock-paper-scissors data file, the max-money config value and the player's balance, and
 * the player must not already have an open game. Only after these checks is the bet withdrawn, and
 * on success the shared game map gets an entry keyed by the player's UUID string with the value
 * bet:choice, which the casino command later splits to refund.
 */
package plugins.astro.casino.commands;

import static plugins.astro.casino.utils.Utils.*;

import java.text.NumberFormat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugins.astro.casino.Casino;
import plugins.astro.casino.guis.RPSGamesAvailableGUI;

/**
 * Handles /tkm: no arguments opens page 1 of the open-games GUI, otherwise three arguments create
 * a game with a bet and a choice of Taş, Kağıt or Makas.
 */
public class RockPaperScissorsCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("tkm")) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				Casino plugin = ((Casino) Casino.getPlugin());
				if (args.length == 0) {
					if (player.hasPermission("ByArtemFun.tkm")) RPSGamesAvailableGUI.openGUI(player, 1);
					else player.sendMessage(gCM("messages.insufficient-permissions"));
				} else {
					if (checkArgs(player, 3, args.length)) {
						// Any first word other than yeni or oluştur gets no reply.
						if (args[0].equalsIgnoreCase("yeni") || args[0].equalsIgnoreCase("oluştur")) {
							if (player.hasPermission("ByArtemFun.tkm.oluştur")) {
								double bet = 0;
								try {
									// A failed parse ends the command after its message.
									bet = Double.parseDouble(args[1]);
								} catch (Exception e) {
									player.sendMessage(gCMR("messages.invalid-amount"));
									return true;
								}
								// Both bounds are inclusive: with minimum-bet 10 and max-money
								// 1000, bets of 10 and 1000 pass while 9.99 does not.
								if (bet >= plugin.getRPSData().getDouble("minimum-bet")) {
									if (bet <= plugin.getConfig().getDouble("max-money")) {
										if (plugin.econ.getBalance(player) >= bet) {
											if (!rockPaperScissorGames.containsKey(player.getUniqueId().toString())) {
												// Only the full names are accepted, with no short
												// forms as in coinflip; matching ignores case, and
												// the stored choice always uses the spelling written
												// here.
												if (args[2].equalsIgnoreCase("Taş")) {
													final String choice = "Taş";
													// The game is stored and confirmed only when the
													// withdrawal succeeds, so this branch adds no bet
													// that was not taken.
													if (plugin.econ.withdrawPlayer(player, bet).transactionSuccess()) {
														// A bet of 100 is stored as "100.0:Taş", since the
														// double joins the string in its Double.toString
														// form; the casino command parses the part before
														// the colon back into the refund.
														rockPaperScissorGames.put(player.getUniqueId().toString(), bet + ":" + choice);
														// The bet is shown in the default locale's currency
														// format.
														player.sendMessage(gCMR("messages.created-game").replace("%bets%", NumberFormat.getCurrencyInstance().format(bet)));
													}
												} else if (args[2].equalsIgnoreCase("Kağıt")) {
													final String choice = "Kağıt";
													if (plugin.econ.withdrawPlayer(player, bet).transactionSuccess()) {
														rockPaperScissorGames.put(player.getUniqueId().toString(), bet + ":" + choice);
														player.sendMessage(gCMR("messages.created-game").replace("%bets%", NumberFormat.getCurrencyInstance().format(bet)));
													}
												} else if (args[2].equalsIgnoreCase("Makas")) {
													final String choice = "Makas";
													if (plugin.econ.withdrawPlayer(player, bet).transactionSuccess()) {
														rockPaperScissorGames.put(player.getUniqueId().toString(), bet + ":" + choice);
														player.sendMessage(gCMR("messages.created-game").replace("%bets%", NumberFormat.getCurrencyInstance().format(bet)));
													}
												} else player.sendMessage(gCMR("messages.not-rps"));
											} else player.sendMessage(gCMR("messages.cant-make-new-game"));
										} else player.sendMessage(gCMR("messages.insufficient-funds"));
									} else player.sendMessage(gCMR("messages.bet-not-lower-than-maximum-money").replace("%max-money%", NumberFormat.getCurrencyInstance().format(plugin.getConfig().getDouble("max-money"))));
								} else player.sendMessage(gCMR("messages.bet-not-greater-than-minimum").replace("%minimum%", NumberFormat.getCurrencyInstance().format(plugin.getRPSData().getDouble("minimum-bet"))));
							} else player.sendMessage(gCM("messages.insufficient-permissions"));
						}
					}
				}
			} else sender.sendMessage("Üzgünüz Konsoldan taş-kağı-makas oynayamazsınız!");
		}
		// Returning true on every path, including the console reply, tells Bukkit not to print the
		// command's usage text.
		return true;
	}
}
