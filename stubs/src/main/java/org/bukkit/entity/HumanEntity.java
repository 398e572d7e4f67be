// Stand-in for the Bukkit server API (not the real server): a human that can have an inventory open.
package org.bukkit.entity;

import java.util.UUID;

public interface HumanEntity {
    String getName();

    UUID getUniqueId();

    void closeInventory();
}
