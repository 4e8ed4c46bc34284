// Stand-in for Minecraft 1.20.1 (not the game's code): a kind of block entity. Blocks create their
// entities themselves in the stand-in world, so a type is known by which one it is.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            Builder.m_155273_(ChestBlockEntity::new, Blocks.CHEST).m_58966_(null);

    static {
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("minecraft", "chest"), CHEST);
    }

    private BlockEntityType() { }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private Builder() { }

        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>();
        }

        /** The data fixer type, which the stand-in has none of. */
        public BlockEntityType<T> m_58966_(Object dataType) { return new BlockEntityType<>(); }
    }
}
