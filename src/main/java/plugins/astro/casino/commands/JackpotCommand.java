/*
 * Opens the jackpot GUI for a player sender holding ByArtemFun.jackpot and sends other players the
 * insufficient-permissions message; a console sender gets no reply, and the command returns true
 * either way.
 */
package plugins.astro.casino.commands;

import static plugins.astro.casino.utils.Utils.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import plugins.astro.casino.guis.JackpotGUI;

public class JackpotCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("jackpot")) {
			if (sender instanceof Player) {
				if (sender.hasPermission("ByArtemFun.jackpot")) JackpotGUI.openGUI((Player) sender);
				else sender.sendMessage(gCM("messages.insufficient-permissions"));
			}
		}
		return true;
	}
}
