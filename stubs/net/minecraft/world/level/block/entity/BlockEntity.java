// Stand-in for Minecraft 1.20.1 with Forge 47 (not their code): the data and behaviour kept at a
// block's position, with its save, load and update tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    public BlockState m_58900_() { return blockState; }

    public void setBlockState(BlockState state) { blockState = state; }

    public BlockPos m_58899_() { return f_58858_; }

    public Level m_58904_() { return f_58857_; }

    public void m_142339_(Level level) { f_58857_ = level; }

    /** The game marks the chunk for saving; the stand-in world saves nothing by itself. */
    public void m_6596_() { }

    protected void m_183515_(CompoundTag tag) { }

    public void m_142466_(CompoundTag tag) { }

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public CompoundTag m_5995_() { return new CompoundTag(); }

    public Packet<?> m_58483_() { return null; }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) m_142466_(tag);
    }
}
