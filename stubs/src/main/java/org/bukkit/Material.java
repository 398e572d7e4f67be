// Stand-in for the Bukkit server API (not the real server): the item types the plug-in uses.
package org.bukkit;

public enum Material {
    AIR, ARROW, DIAMOND, EYE_OF_ENDER, GOLD_INGOT, IRON_INGOT, PAPER, SHEARS, SIGN, SKULL_ITEM, STAINED_GLASS_PANE,
    STONE, WATCH
}
