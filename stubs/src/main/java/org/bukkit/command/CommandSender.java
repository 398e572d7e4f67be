// Stand-in for the Bukkit server API (not the real server): a player or the console typing commands.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String name);
}
