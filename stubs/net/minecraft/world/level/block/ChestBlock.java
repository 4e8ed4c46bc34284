// Stand-in for Minecraft 1.20.1 (not the game's code): a single chest, whose container is its block
// entity (the stand-in joins no double chests and opens no chest screen).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends BaseEntityBlock {
    public ChestBlock(Properties properties) { super(properties); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    public static Container m_51511_(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        return level.m_7702_(pos) instanceof ChestBlockEntity chest ? chest : null;
    }
}
