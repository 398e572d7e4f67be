// Stand-in for the Bukkit server API (not the real server): a plug-in the server enables and disables.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();
}
