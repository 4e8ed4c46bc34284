/*
 * Registers the hub and sorter block entity types under the logichest namespace through a Forge
 * DeferredRegister. Each type is built lazily from its block entity constructor and the matching
 * block, and the suppliers call ModBlocks.HUB.get() and ModBlocks.SORTER.get(), which resolve only
 * once those blocks are registered.
 */
package com.talletra.logichest.registry;

import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "logichest");

    public static final RegistryObject<BlockEntityType<HubBlockEntity>> HUB_BE =
            BLOCK_ENTITIES.register("hub",
                    () -> BlockEntityType.Builder.m_155273_(
                            HubBlockEntity::new,
                            ModBlocks.HUB.get()
                    ).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SorterBlockEntity>> SORTER_BE =
            BLOCK_ENTITIES.register("sorter",
                    () -> BlockEntityType.Builder.m_155273_(
                            SorterBlockEntity::new,
                            ModBlocks.SORTER.get()
                    ).m_58966_(null));

    /**
     * Until this is called with an event bus, the RegistryObjects here stay empty.
     */
    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}
