// Stand-in for the Bukkit server API (not the real server): a command a plug-in declares in plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin plugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin plugin) {
        super(name);
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Without setExecutor this throws, unlike Bukkit, where the owning plug-in is the default
        // executor.
        return executor.onCommand(sender, this, label, args);
    }
}
