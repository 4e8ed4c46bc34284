/*
 * A block with a FACING property that carries a HubBlockEntity. Placement sets FACING from the
 * placement context, and the level gets a ticker from m_142354_ that forwards to
 * HubBlockEntity.serverTick. Use opens the hub's menu through NetworkHooks, and m_6810_ drops the
 * entity's contents before the block goes. The level flag f_46443_ governs both ticking and
 * opening: when it is set, no ticker is handed out and no screen opens, and the use result is
 * built from that same flag.
 */
package com.talletra.logichest.world.block;

import com.talletra.logichest.registry.ModBlockEntities;
import com.talletra.logichest.world.blockentity.HubBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Faces the way the placing player looks, so the inventory it takes items from is the block in
 * front of it.
 */
public class HubBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public HubBlock(Properties props) {
        super(props);
        // Every state starts facing NORTH, and m_5573_ replaces that with the context's direction
        // when the block is placed.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be added to the builder, or the m_61124_ calls in the constructor and at
        // placement would name a property the state lacks and fail.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(FACING, ctx.m_8125_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HubBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Crafting and routing run on the server only.
        if (level.f_46443_ || type != ModBlockEntities.HUB_BE.get()) return null;
        // The cast rests on the type check above, which lets only HUB_BE through.
        return (l, pos, s, be) -> HubBlockEntity.serverTick(l, pos, s, (HubBlockEntity) be);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The position is written to the buffer, since HubMenu reads it on the client.
        if (!level.f_46443_ && player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof HubBlockEntity hub) {
            // hub serves as the menu provider here, and the ServerPlayer pattern is needed because
            // NetworkHooks.openScreen takes one.
            NetworkHooks.openScreen(sp, hub, pos);
        }
        // Both sides get the result that m_19078_ builds from the same flag, so the client answers
        // without opening anything itself.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to another block drops the slots; HubTest shows that setting a new FACING
        // keeps all four, while removing the block drops them.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof HubBlockEntity hub) {
            hub.dropContents(level);
        }
        // The drop runs before this super call, while m_7702_ still finds the hub at pos.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
