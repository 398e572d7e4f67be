// Stand-in for the Bukkit server API (not the real server): a player clicked a slot of an open
// inventory, or of their own inventory below it.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Inventory inventory;
    private final Inventory clickedInventory;
    private final HumanEntity whoClicked;
    private final int slot;
    private final ItemStack currentItem;
    private boolean cancelled;

    /** inventory is the open one, slot a slot of clickedInventory: the open one or the player's own. */
    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, Inventory clickedInventory, int slot) {
        this.inventory = inventory;
        this.clickedInventory = clickedInventory;
        this.whoClicked = whoClicked;
        this.slot = slot;
        this.currentItem = clickedInventory.getItem(slot);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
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

    /**
     * Only stores the flag; nothing reads it back, unlike Bukkit, where a cancelled click leaves
     * the slots as they were.
     */
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
