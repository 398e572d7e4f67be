// Stand-in for the Bukkit server API (not the real server): an online player, whose chat and
// inventory screens the stand-in server prints on its console.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {
    private final Inventory inventory = new Inventory(null, 36, "Inventory");
    private final boolean playedBefore;
    private Inventory openInventory;

    /** playedBefore: whether the player had been on the server before this session. */
    public Player(String name, UUID uuid, boolean playedBefore) {
        super(name, uuid);
        this.playedBefore = playedBefore;
    }

    /** As on the real server, false all through a player's first session. */
    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    /** The player's own 36 slots, shown below any open inventory. */
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String name) {
        // Null when nothing is open, unlike Bukkit, which then gives the player's own crafting
        // view.
        return Bukkit.getServer().hasPermission(getName(), name);
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** The inventory already open is closed first, as the client does. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        System.out.println("[" + getName() + "] opens " + ChatColor.stripColor(inventory.getName()));
    }

    @Override
    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            System.out.println("[" + getName() + "] closes " + ChatColor.stripColor(closed.getName()));
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed, this));
        }
    }

    /** The client shows the open inventory as it is; there is nothing to resend here. */
    public void updateInventory() {
    }
}
