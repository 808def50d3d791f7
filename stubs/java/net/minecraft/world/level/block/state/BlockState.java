// Stand-in for Minecraft BlockState: air has no collision; every other block is full and sturdy.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean solid;

    public BlockState(Block block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return !solid;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return solid ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    /**
     * Ignores level, position and face; Minecraft tests the block's shape on that face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return solid;
    }

    @Override
    public String toString() {
        return block.getName();
    }
}
