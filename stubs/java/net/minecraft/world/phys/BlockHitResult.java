// Stand-in for Minecraft BlockHitResult: a ray that met a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(Vec3 location, BlockPos pos) {
        super(Type.BLOCK, location);
        this.pos = pos;
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}
