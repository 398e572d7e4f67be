// Stand-in for the Bukkit server API (not the real server): a player clicked a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Inventory inventory;
    private final HumanEntity whoClicked;
    private final int slot;
    private final ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, int slot) {
        this.inventory = inventory;
        this.whoClicked = whoClicked;
        this.slot = slot;
        this.currentItem = inventory.getItem(slot);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
