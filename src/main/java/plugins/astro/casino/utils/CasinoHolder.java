/*
 * Tags an inventory with an integer id and an untyped data object; getInventory returns null, so
 * the holder keeps no inventory reference.
 */
package plugins.astro.casino.utils;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class CasinoHolder implements InventoryHolder {
    private int holderId;
    private Object dataObject;

    @Override
    public Inventory getInventory() {
        return null;
    }

    public CasinoHolder(int holderId, Object dataObject) {
        this.holderId = holderId;
        this.dataObject = dataObject;
    }

    public int getHolderId() {
        return holderId;
    }

    /**
     * The payload comes back as Object, so callers must cast it to the type they stored.
     */
    public Object getObject() {
        return dataObject;
    }
}
