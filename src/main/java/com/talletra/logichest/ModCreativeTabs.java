/*
 * Adds the mod's two blocks and four items to one vanilla creative tab while that tab's contents
 * are built, by listening on the mod event bus.
 */
package com.talletra.logichest;

import com.talletra.logichest.registry.ModBlocks;
import com.talletra.logichest.registry.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = LogiChest.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModCreativeTabs {
    @SubscribeEvent
    public static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // This event fires once per tab, so only the tab with the matching key gets these entries
        // and the others are left untouched.
        if (event.getTabKey() == CreativeModeTabs.f_257028_) {
            // Each registered entry is resolved with .get() at event time, and entries are
            // appended in call order, blocks first.
            event.m_246326_(ModBlocks.HUB.get());
            event.m_246326_(ModBlocks.SORTER.get());
            event.m_246326_(ModItems.AUTOCRAFTER_CORE.get());
            event.m_246326_(ModItems.STACK_BOOSTER.get());
            event.m_246326_(ModItems.SPEED_COIL.get());
            event.m_246326_(ModItems.KEYCHAIN_MODULE.get());
        }
    }
}
