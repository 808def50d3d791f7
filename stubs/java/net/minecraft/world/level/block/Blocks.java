// Stand-in for Minecraft Blocks: the blocks of the flat stand-in world.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);

    private Blocks() {}
}
