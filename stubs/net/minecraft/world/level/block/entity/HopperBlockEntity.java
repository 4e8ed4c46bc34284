// Stand-in for Minecraft 1.20.1 (not the game's code): only the hopper's lookup of the container at
// a position (the stand-in has no hopper block).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;

public class HopperBlockEntity {
    private HopperBlockEntity() { }

    /** A chest through ChestBlock.getContainer, else a block entity that is a container, else null. */
    public static Container m_59390_(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof ChestBlock chest) return ChestBlock.m_51511_(chest, state, level, pos, true);
        return level.m_7702_(pos) instanceof Container container ? container : null;
    }
}
