/*
 * Client-only setup that pairs each of the mod's three menu types with the screen class that draws
 * it, so an opened menu shows the matching screen.
 */
package com.talletra.logichest.client;

import com.talletra.logichest.client.screen.HubScreen;
import com.talletra.logichest.client.screen.KeychainScreen;
import com.talletra.logichest.client.screen.SorterScreen;
import com.talletra.logichest.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "logichest", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent e) {
        // enqueueWork runs the registrations on the main thread after the event, not on a loading
        // worker thread.
        e.enqueueWork(() -> {
            // Each menu type maps to one screen.
            MenuScreens.m_96206_(ModMenus.HUB_MENU.get(),
                (menu, inv, title) -> new HubScreen(menu, inv, title));
            // Each factory receives the menu, the player inventory and the title, and passes them
            // straight to the screen constructor.
            MenuScreens.m_96206_(ModMenus.SORTER_MENU.get(),
                (menu, inv, title) -> new SorterScreen(menu, inv, title));
            MenuScreens.m_96206_(ModMenus.KEYCHAIN_MENU.get(),
                (menu, inv, title) -> new KeychainScreen(menu, inv, title));
        });
    }
}
