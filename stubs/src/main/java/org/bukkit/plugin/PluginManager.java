// Stand-in for the Bukkit server API (not the real server): the plug-ins, whether each is enabled,
// and the listeners that events are handed to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    /** An exception out of onEnable is logged and the plug-in disabled. */
    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) {
            try {
                plugin.onEnable();
            } catch (RuntimeException | LinkageError e) {
                Bukkit.getServer().getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
                disablePlugin(plugin);
            }
        }
    }

    /** Calls onDisable, then stops the plug-in's tasks and listeners. */
    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            try {
                plugin.onDisable();
            } catch (RuntimeException | LinkageError e) {
                Bukkit.getServer().getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            // Services the plug-in registered stay in the ServicesManager here, where Bukkit
            // unregisters them when the plug-in is disabled.
            Bukkit.getServer().cancelTasks(plugin);
            handlers.removeIf(h -> h.plugin() == plugin);
        }
    }

    /** Every public @EventHandler method of the listener, static ones too, takes its event type. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, and handlers run in the order registered, where
        // Bukkit also takes the listener's non-public handlers and orders them by EventPriority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Bukkit.getServer().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                            + " to " + handler.plugin().getName(), e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }
}
