// Stand-in for the Bukkit server API (not the real server): a stack of items with its meta data.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final short durability;
    private ItemMeta meta;

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return type;
    }

    /** A copy: changes show only once given back with setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : type == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Always true, unlike Bukkit, which gives false for meta the material cannot take.
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack && type == ((ItemStack) o).type && amount == ((ItemStack) o).amount
                && durability == ((ItemStack) o).durability && getItemMeta().equals(((ItemStack) o).getItemMeta());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, getItemMeta());
    }
}
