// Stand-in for Minecraft DataFixTypes: the kind of data a save upgrade applies to (none are run here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA
}
