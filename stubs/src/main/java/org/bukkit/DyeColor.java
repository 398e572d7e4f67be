// Stand-in for the Bukkit server API (not the real server): the dye colours the plug-in uses.
package org.bukkit;

public enum DyeColor {
    WHITE(0), ORANGE(1), MAGENTA(2), LIGHT_BLUE(3), YELLOW(4), LIME(5), PINK(6), GRAY(7), CYAN(9), PURPLE(10),
    BLUE(11), GREEN(13), RED(14);

    private final byte woolData;

    DyeColor(int woolData) {
        this.woolData = (byte) woolData;
    }

    /** The data value of wool (and stained glass) of this colour. */
    public byte getWoolData() {
        return woolData;
    }
}
