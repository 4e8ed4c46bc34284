/*
 * Mod entry point for "logichest": the constructor takes the mod event bus, registers the server
 * config spec, and hands that same bus to the four registries.
 */
package com.talletra.logichest;

import com.talletra.logichest.registry.ModBlockEntities;
import com.talletra.logichest.registry.ModBlocks;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.registry.ModMenus;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("logichest")
public class LogiChest {
    /**
     * Annotations and resource paths elsewhere repeat this literal instead of using the constant,
     * so a rename needs every copy changed.
     */
    public static final String MODID = "logichest";

    public LogiChest() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // The mod's own ModConfig is fully qualified because the imported Forge ModConfig has the
        // same simple name.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, com.talletra.logichest.config.ModConfig.SERVER_SPEC);
        ModBlocks.register(bus);
        ModItems.register(bus);
        ModBlockEntities.register(bus);
        ModMenus.register(bus);
    }
}
