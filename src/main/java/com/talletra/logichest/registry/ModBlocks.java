/*
 * Registers the hub and sorter blocks under the logichest namespace with a Forge DeferredRegister.
 * Both blocks are built lazily from identical property chains that differ only in their block
 * class, and they are reachable through the RegistryObjects once register has attached the
 * deferred register to an event bus.
 */
package com.talletra.logichest.registry;

import com.talletra.logichest.world.block.HubBlock;
import com.talletra.logichest.world.block.SorterBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "logichest");

    /**
     * Block items in ModItems and block entity types in ModBlockEntities look this object up with
     * get(), and the name hub is reused in those registers and in ModMenus.
     */
    public static final RegistryObject<Block> HUB =
            BLOCKS.register("hub", () ->
                    new HubBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(0.3f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                    )
            );

    /**
     * Same properties as HUB; only the block class differs, so a change to one chain should be
     * weighed for the other.
     */
    public static final RegistryObject<Block> SORTER =
            BLOCKS.register("sorter", () ->
                    new SorterBlock(BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(0.3f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()
                    )
            );

    public static void register(IEventBus bus) { BLOCKS.register(bus); }
}
