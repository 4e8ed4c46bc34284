// Stand-in for Minecraft 1.20.1 (not the game's code): placing a block against a clicked face; the
// new block goes in front of that face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos clickedPos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43723_(), context.m_43724_(), new net.minecraft.world.phys.BlockHitResult(context.m_8083_(), context.m_43719_()));
        this.clickedPos = context.m_8083_().m_121945_(context.m_43719_());
    }

    @Override public BlockPos m_8083_() { return clickedPos; }
}
