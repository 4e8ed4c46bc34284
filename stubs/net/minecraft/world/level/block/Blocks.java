// Stand-in for Minecraft 1.20.1 (not the game's code): the game's blocks that the stand-in world uses.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block CHEST = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_()));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
