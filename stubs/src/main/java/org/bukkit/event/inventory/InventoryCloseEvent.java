// Stand-in for the Bukkit server API (not the real server): a player's inventory was closed.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
    private final Inventory inventory;
    private final HumanEntity player;

    public InventoryCloseEvent(Inventory inventory, HumanEntity player) {
        this.inventory = inventory;
        this.player = player;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getPlayer() {
        return player;
    }
}
