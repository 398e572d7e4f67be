// Stand-in for the Bukkit server API (not the real server): something that listeners are told of.
package org.bukkit.event;

public abstract class Event {
}
