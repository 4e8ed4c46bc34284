// Stand-in for Minecraft 1.20.1 (not the game's code): the block and face a click hit.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final BlockPos pos;
    private final Direction direction;

    public BlockHitResult(BlockPos pos, Direction direction) {
        this.pos = pos;
        this.direction = direction;
    }

    public BlockPos getBlockPos() { return pos; }
    public Direction getDirection() { return direction; }
}
