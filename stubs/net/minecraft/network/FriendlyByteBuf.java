// Stand-in for Minecraft 1.20.1 (not the game's code): the packet buffer that carries a menu's
// extra data from the server to the client, written and read in the same order.
package net.minecraft.network;

import java.nio.ByteBuffer;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuffer data = ByteBuffer.allocate(1024);
    private int readerIndex, writerIndex;

    private void require(int bytes) {
        if (readerIndex + bytes > writerIndex) throw new IndexOutOfBoundsException("Read past the written data");
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        data.putInt(writerIndex, value.ordinal());
        writerIndex += 4;
        return this;
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        require(4);
        T value = type.getEnumConstants()[data.getInt(readerIndex)];
        readerIndex += 4;
        return value;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        data.putLong(writerIndex, pos.m_121878_());
        writerIndex += 8;
        return this;
    }

    public BlockPos m_130135_() {
        require(8);
        BlockPos pos = BlockPos.m_122022_(data.getLong(readerIndex));
        readerIndex += 8;
        return pos;
    }
}
