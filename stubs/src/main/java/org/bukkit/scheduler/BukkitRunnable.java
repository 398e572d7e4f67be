// Stand-in for the Bukkit server API (not the real server): a task run on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /** Runs after delay ticks (at once for 0), then every period ticks until cancelled. */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        task = new BukkitTask(plugin, this, Bukkit.getServer().getCurrentTick() + delay, period);
        Bukkit.getServer().schedule(task);
        return task;
    }

    /**
     * Unscheduled: NullPointerException here; Bukkit throws IllegalStateException.
     */
    public void cancel() {
        task.cancel();
    }
}
