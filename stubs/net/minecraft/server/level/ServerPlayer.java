// Stand-in for Minecraft 1.20.1 (not the game's code): a player on the server. It also does what the
// game's client and server do for it: the client's menu and screen from the last opened menu are
// kept here, and useItem/useItemOn do what a right-click in the air or on a block face does.
package net.minecraft.server.level;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    public AbstractContainerMenu clientMenu;
    public AbstractContainerScreen<?> screen;
    private int containerCounter;

    public ServerPlayer(Level level) { super(level); }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        return m_21120_(hand).m_41720_().m_7203_(m_9236_(), this, hand);
    }

    /** The block is used first; when it does not take the click, the item in the hand is used on it. */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(pos, face);
        BlockState state = m_9236_().m_8055_(pos);
        InteractionResult result = state.m_60734_().m_6227_(state, m_9236_(), pos, this, hand, hit);
        if (result == InteractionResult.SUCCESS || result == InteractionResult.CONSUME) return result;
        ItemStack stack = m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(this, hand, hit));
    }
}
