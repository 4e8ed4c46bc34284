// Stand-in for Minecraft 1.20.1 (not the game's code): the item of a block. Used on a block face, it
// places its block in front of that face, in the state the block chooses for the placement.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = context.m_43725_();
        BlockPos pos = place.m_8083_();
        BlockState state = block.m_5573_(place);
        if (state == null || !level.m_8055_(pos).isAir()) return InteractionResult.FAIL;
        level.m_7731_(pos, state, 11);
        context.m_43722_().m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public String getDescriptionId() { return block.getDescriptionId(); }
}
