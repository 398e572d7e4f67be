/*
 * Dispatches the casino command by argument count: one argument reloads files, prints help or
 * shows the sender's win and loss profile; two let a player cancel their own coinflip or
 * rock-paper-scissors game; three let an admin cancel one named player's game or every game of a
 * kind. Cancelling reads the bet from the front of the game's "bet:choice" value, deposits it back
 * through the plugin's economy and then removes the entry from the shared game map that the
 * coinflip and rock-paper-scissors commands fill. Each branch checks its own permission node.
 */
package plugins.astro.casino.commands;

import static plugins.astro.casino.utils.Utils.*;

import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugins.astro.casino.Casino;

public class CasinoCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("casino")) {
			Casino plugin = ((Casino) Casino.getPlugin());
			// The three length blocks below are separate ifs rather than else-ifs, but since
			// args.length has one value at most one of them runs; all of them sit behind checkArgs
			// called with the bounds 1 and 3.
			if (checkArgs(sender, 1, 3, args.length)) {
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("reload")) {
						if (sender.hasPermission("ByArtemFun.admin")) {
							// Reloads the main config and then each game's data file, and the
							// confirmation is sent only after all four reload calls have returned.
							plugin.reloadConfig();
							plugin.reloadCoinflipData();
							plugin.reloadRPSData();
							plugin.reloadJackpotData();
							sender.sendMessage(gCM("messages.reloaded-files"));
						} else sender.sendMessage(gCM("messages.insufficient-permissions"));
					} else if (args[0].equalsIgnoreCase("yardım")) {
						// Only the prefix comes from the config; the help lines are fixed text
						// whose & colour codes are translated before sending.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("plugin-prefix") + "&6Yardım Menüsü"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/eğlence yardım &8- &6Bu menüyü görüntüler!"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/eğlence kaldır &8<&eyazıtura&8|&etkm&8> &7<&3Kullanıcı Adı (Adminler için)&7> &8- &6Bir oyun siler!"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/eğlence reload &8- &6Eklenti dosyalarını günceller!"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&e/eğlence profil &8- &6Bilgilerinizi gösterir!"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Ayarlayan by &8» &a&nCasinoDev"));
					} else if (args[0].equalsIgnoreCase("profil")) {
						if (sender.hasPermission("ByArtemFun.profil")) {
							if (sender instanceof Player) {
								Player player = (Player) sender;
								String cfWins, cfLosses, tkmWins, tkmLosses, jpWins, jpLosses;
								// Each stat is looked up by the UUID string; a player with no
								// entry gets the text "null" from the concatenation, which the
								// replacements below turn into 0, so no recorded coinflip wins
								// shows %cfwins% as 0 while a stored 3 shows 3.
								cfWins = coinflipWins.get(player.getUniqueId().toString()) + "";
								cfLosses = coinflipLosses.get(player.getUniqueId().toString()) + "";
								tkmWins = rpsWins.get(player.getUniqueId().toString()) + "";
								tkmLosses = rpsLosses.get(player.getUniqueId().toString()) + "";
								jpWins = jackpotWins.get(player.getUniqueId().toString()) + "";
								jpLosses = jackpotLosses.get(player.getUniqueId().toString()) + "";
								// Each line of the casino-stats list is sent with its placeholders
								// filled in; replaceAll reads each placeholder as a regular
								// expression, which these %name% patterns match as plain text.
								for (String line : plugin.getConfig().getStringList("casino-stats")) player.sendMessage(ChatColor.translateAlternateColorCodes('&', line.replaceAll("%pluginprefix%", plugin.getConfig().getString("plugin-prefix"))
										.replaceAll("%cfwins%", "" + (cfWins.equals("null") ? 0 : cfWins))
										.replaceAll("%cflosses%", "" + (cfLosses.equals("null") ? 0 : cfLosses))
										.replaceAll("%rpswins%", "" + (tkmWins.equals("null") ? 0 : tkmWins))
										.replaceAll("%rpslosses%", "" + (tkmLosses.equals("null") ? 0 : tkmLosses))
										.replaceAll("%jpwins%", "" + (jpWins.equals("null") ? 0 : jpWins))
										.replaceAll("%jplosses%", "" + (jpLosses.equals("null") ? 0 : jpLosses))
								));
							} else sender.sendMessage("rly console. rly.");
						} else sender.sendMessage(gCM("messages.insufficient-permissions"));
					} else sender.sendMessage(gCM("messages.invalid-subcommand"));
				}
				// The two-argument form always acts on the sender's own game, so the console,
				// which has none, gets its own reply.
				if (args.length == 2) {
					if (!(sender instanceof Player)) sender.sendMessage("rly console. rly.");
					else if (sender.hasPermission("ByArtemFun.oyuncu")) {
						// Accepts kaldır or remove, then yazıtura or cf for coinflip and tkm for
						// rock-paper-scissors; any other word gets the invalid-arguments message.
						if (args[0].equalsIgnoreCase("kaldır") || args[0].equalsIgnoreCase("remove")) {
							if (args[1].equalsIgnoreCase("yazıtura") || args[1].equalsIgnoreCase("cf")) {
								Player player = (Player) sender;
								if (player.hasPlayedBefore() || player.isOnline()) {
									if (coinflipGames.containsKey(player.getUniqueId().toString())) {
										// The stored value has the form bet:choice, so
										// "250.0:Yazı" splits to "250.0" and refunds 250.0; the
										// refund reads the entry before it is removed.
										plugin.econ.depositPlayer(player, Double.parseDouble(coinflipGames.get(player.getUniqueId().toString()).split(":")[0]));
										coinflipGames.remove(player.getUniqueId().toString());
										// The name is followed by an apostrophe when it ends in s
										// or S, otherwise by " adlı kişinin": "Chris" becomes
										// "Chris'" and "Ali" becomes "Ali adlı kişinin".
										sender.sendMessage(gCMC("messages.removed-game").replace("%name%", player.getName() + (player.getName().substring(player.getName().length() - 1).equalsIgnoreCase("s") ? "'" : " adlı kişinin")));
									} else sender.sendMessage(gCMC("messages.no-game-to-remove"));
								} else sender.sendMessage(gCM("messages.player-has-not-played-before").replace("%name%", player.getName()));
							} else if (args[1].equalsIgnoreCase("tkm")) {
								Player player = (Player) sender;
								if (player.hasPlayedBefore() || player.isOnline()) {
									if (rockPaperScissorGames.containsKey(player.getUniqueId().toString())) {
										// Same refund-then-remove order as the coinflip branch,
										// using the rock-paper-scissors map and messages.
										plugin.econ.depositPlayer(player, Double.parseDouble(rockPaperScissorGames.get(player.getUniqueId().toString()).split(":")[0]));
										rockPaperScissorGames.remove(player.getUniqueId().toString());
										sender.sendMessage(gCMR("messages.removed-game").replace("%name%", player.getName() + (player.getName().substring(player.getName().length() - 1).equalsIgnoreCase("s") ? "'" : " adlı kişinin")));
									} else sender.sendMessage(gCMR("messages.no-game-to-remove"));
								} else sender.sendMessage(gCM("messages.player-has-not-played-before").replace("%name%", player.getName()));
							} else sender.sendMessage(gCM("messages.invalid-arguments"));
						} else sender.sendMessage(gCM("messages.invalid-arguments"));
					} else sender.sendMessage(gCM("messages.insufficient-permissions"));
				}
				if (args.length == 3) {
					// Removing another player's game, or all games, needs the admin node rather
					// than the player one; in this form only yazıtura selects coinflip, not cf.
					if (sender.hasPermission("ByArtemFun.admin")) {
						if (args[0].equalsIgnoreCase("kaldır") || args[0].equalsIgnoreCase("remove")) {
							if (args[1].equalsIgnoreCase("yazıtura")) {
								if (args[2].equalsIgnoreCase("all")) {
									if (!coinflipGames.isEmpty()) {
										// elements is the key set of the game map itself; the loop
										// only reads it, and the map is cleared once the loop has
										// finished.
										Set<String> elements = coinflipGames.keySet();
										// Players who never joined get no refund, but their games
										// are still dropped by the clear() after the loop. One on
										// their first session has not played before, but is online.
										for (String player : elements) {
											// game keys are player UUID strings
											OfflinePlayer oPlayer = Bukkit.getOfflinePlayer(UUID.fromString(player));
											if (oPlayer.hasPlayedBefore() || oPlayer.isOnline()) {
												if (coinflipGames.containsKey(oPlayer.getUniqueId().toString())) {
													// The refund uses the same bet:choice split as the
													// single-game branches.
													plugin.econ.depositPlayer(oPlayer, Double.parseDouble(coinflipGames.get(oPlayer.getUniqueId().toString()).split(":")[0]));
												}
											}
										}
										coinflipGames.clear();
										sender.sendMessage(gCMC("messages.removed-all-games"));
									} else sender.sendMessage(gCMC("messages.no-games-to-remove"));
								} else {
									// Name lookup; hasPlayedBefore and isOnline filter out names
									// that never joined, so no game key can belong to them.
									OfflinePlayer oPlayer = Bukkit.getOfflinePlayer(args[2]);
									if (oPlayer.hasPlayedBefore() || oPlayer.isOnline()) {
										if (coinflipGames.containsKey(oPlayer.getUniqueId().toString())) {
											plugin.econ.depositPlayer(oPlayer, Double.parseDouble(coinflipGames.get(oPlayer.getUniqueId().toString()).split(":")[0]));
											coinflipGames.remove(oPlayer.getUniqueId().toString());
											// The name shown is the argument as typed, so its
											// casing follows the admin's input rather than the
											// stored player name.
											sender.sendMessage(gCMC("messages.removed-game").replace("%name%", args[2] + (args[2].substring(args[2].length() - 1).equalsIgnoreCase("s") ? "'" : " adlı kişinin")));
										} else sender.sendMessage(gCMC("messages.no-game-to-remove"));
									} else sender.sendMessage(gCM("messages.player-has-not-played-before").replace("%name%", args[2]));
								}
							} else if (args[1].equalsIgnoreCase("tkm")) {
								if (args[2].equalsIgnoreCase("all")) {
									if (!rockPaperScissorGames.isEmpty()) {
										Set<String> elements = rockPaperScissorGames.keySet();
										// Same loop as the coinflip branch: each key parses back
										// to a UUID and each known player gets the bet part of
										// their value deposited.
										for (String player : elements) {
											// game keys are player UUID strings
											OfflinePlayer oPlayer = Bukkit.getOfflinePlayer(UUID.fromString(player));
											if (oPlayer.hasPlayedBefore() || oPlayer.isOnline()) {
												if (rockPaperScissorGames.containsKey(oPlayer.getUniqueId().toString())) {
													plugin.econ.depositPlayer(oPlayer, Double.parseDouble(rockPaperScissorGames.get(oPlayer.getUniqueId().toString()).split(":")[0]));
												}
											}
										}
										// Refund first, clear after, same as the coinflip branch.
										rockPaperScissorGames.clear();
										sender.sendMessage(gCMR("messages.removed-all-games"));
									} else sender.sendMessage(gCMR("messages.no-games-to-remove"));
								} else {
									// Looks the player up by the typed name, as in the coinflip
									// branch, and refunds then removes only that player's game.
									OfflinePlayer oPlayer = Bukkit.getOfflinePlayer(args[2]);
									if (oPlayer.hasPlayedBefore() || oPlayer.isOnline()) {
										if (rockPaperScissorGames.containsKey(oPlayer.getUniqueId().toString())) {
											plugin.econ.depositPlayer(oPlayer, Double.parseDouble(rockPaperScissorGames.get(oPlayer.getUniqueId().toString()).split(":")[0]));
											rockPaperScissorGames.remove(oPlayer.getUniqueId().toString());
											sender.sendMessage(gCMR("messages.removed-game").replace("%name%", args[2] + (args[2].substring(args[2].length() - 1).equalsIgnoreCase("s") ? "'" : " adlı kişinin")));
										} else sender.sendMessage(gCMR("messages.no-game-to-remove"));
									} else sender.sendMessage(gCM("messages.player-has-not-played-before").replace("%name%", args[2]));
								}
							} else sender.sendMessage(gCM("messages.invalid-arguments"));
						} else sender.sendMessage(gCM("messages.invalid-arguments"));
					} else sender.sendMessage(gCM("messages.insufficient-permissions"));
				}
			}
		}
		// Returning true on every path, including console and invalid-argument replies, tells
		// Bukkit not to print the command's usage text.
		return true;
	}
}
