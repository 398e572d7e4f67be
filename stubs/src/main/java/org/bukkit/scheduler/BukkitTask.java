// Stand-in for the Bukkit server API (not the real server): a scheduled task.
package org.bukkit.scheduler;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Bukkit declares BukkitTask as an interface; here it is a class.
 */
public class BukkitTask {
    private final Plugin owner;
    private final Runnable task;
    private final long period;
    private long nextRun;
    private boolean cancelled;

    public BukkitTask(Plugin owner, Runnable task, long firstRun, long period) {
        this.owner = owner;
        this.task = task;
        this.nextRun = firstRun;
        this.period = Math.max(period, 1);
    }

    public Plugin getOwner() {
        return owner;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Called by the stand-in server each tick: runs the task when it is due. */
    public void runIfDue(long tick) {
        if (!cancelled && tick >= nextRun) {
            nextRun = tick + period;
            try {
                task.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().getLogger().log(Level.WARNING, "Task of " + owner.getName() + " threw an exception", e);
            }
        }
    }
}
