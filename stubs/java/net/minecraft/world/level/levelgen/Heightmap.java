// Stand-in for Minecraft Heightmap: which surface a height lookup means.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING
    }
}
