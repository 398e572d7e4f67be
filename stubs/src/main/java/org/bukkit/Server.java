// Stand-in for the Bukkit server API (not the real server): players, permissions, commands and the
// tick scheduler of the stand-in server that stub.Main drives from its console.
package org.bukkit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitTask;

public class Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> known = new LinkedHashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Boolean> permissionDefaults = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final Path userCache;
    private long currentTick;

    /** The user cache file keeps every name the server has seen, one a line, across restarts. */
    public Server(Path userCache) throws IOException {
        this.userCache = userCache;
        if (Files.exists(userCache)) {
            known.addAll(Files.readAllLines(userCache, StandardCharsets.UTF_8));
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    // Players

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The player of that name, who comes online (and is remembered) if not online yet. */
    public Player join(String name) throws IOException {
        Player player = online.get(name);
        if (player == null) {
            player = new Player(name, offlineUuid(name), known.contains(name));
            online.put(name, player);
            if (known.add(name)) {
                Files.write(userCache, known, StandardCharsets.UTF_8);
            }
        }
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public Player getPlayer(UUID id) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return online.containsKey(name) ? online.get(name) : new OfflinePlayer(name, offlineUuid(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        if (player != null) {
            return player;
        }
        String name = known.stream().filter(n -> offlineUuid(n).equals(id)).findFirst().orElse(null);
        return new OfflinePlayer(name, id);
    }

    public boolean hasPlayedBefore(String name) {
        return known.contains(name);
    }

    // Permissions: ops have all; others those declared with default true.

    public void setOp(String name) {
        ops.add(name);
    }

    public void setPermissionDefault(String permission, boolean everyone) {
        permissionDefaults.put(permission, everyone);
    }

    public boolean hasPermission(String name, String permission) {
        // Ops get every permission here, unlike Bukkit, which withholds a permission defaulting to
        // false from ops.
        return ops.contains(name) || Boolean.TRUE.equals(permissionDefaults.get(permission));
    }

    // Commands

    public void registerCommand(String label, PluginCommand command) {
        commands.put(label, command);
    }

    /** Runs "label args..." for the sender; an unknown command or one of a disabled plug-in is refused. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0]);
        if (command == null || !pluginManager.isPluginEnabled(command.getPlugin())) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            // A command that throws is logged and counts as handled here, unlike Bukkit, which
            // rethrows it as a CommandException.
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
                    + command.getPlugin().getName(), e);
            return true;
        }
    }

    // Scheduler: 20 ticks a second, advanced only by tick().

    public long getCurrentTick() {
        return currentTick;
    }

    /** Adds the task; one that is due already (no delay) runs at once. */
    public void schedule(BukkitTask task) {
        tasks.add(task);
        // A task with no delay runs within this call, unlike Bukkit, which runs it on the next
        // tick at the soonest.
        task.runIfDue(currentTick);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(t -> t.getOwner() == plugin).forEach(BukkitTask::cancel);
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            task.runIfDue(currentTick);
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
