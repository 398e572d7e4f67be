// Stand-in for the Bukkit server API (not the real server): the meta of a player head.
package org.bukkit.inventory.meta;

import java.util.Objects;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner);
    }
}
