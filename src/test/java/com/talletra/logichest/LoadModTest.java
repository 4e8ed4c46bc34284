/*
 * Loads the mod for the client and checks the paths it registered under logichest for blocks,
 * items, block entity types and menu types, which creative tab receives its items, and that its
 * three menu types map to their screens.
 */
package com.talletra.logichest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.talletra.logichest.client.screen.HubScreen;
import com.talletra.logichest.client.screen.KeychainScreen;
import com.talletra.logichest.client.screen.SorterScreen;
import com.talletra.logichest.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

class LoadModTest {
    /**
     * Paths keep the order getKeys yields, so the list equality checks below pin that order as
     * well as the contents.
     */
    private static List<String> ours(ForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(id -> id.getNamespace().equals("logichest")).map(ResourceLocation::getPath).toList();
    }

    @Test
    void loadingRegistersEverythingFillsOneTabAndMapsTheScreens() {
        ModLoader loader = ModLoader.load(LogiChest.class, Dist.CLIENT);
        assertEquals(List.of("hub", "sorter"), ours(ForgeRegistries.BLOCKS));
        assertEquals(List.of("hub", "sorter", "logilink_key", "autocrafter_core", "stack_booster", "speed_coil", "keychain_module"),
                ours(ForgeRegistries.ITEMS));
        assertEquals(List.of("hub", "sorter"), ours(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(List.of("hub", "sorter", "keychain"), ours(ForgeRegistries.MENU_TYPES));

        // This is the item list minus logilink_key, so the key is registered but not put in the
        // tab.
        assertEquals(List.of("logichest:hub", "logichest:sorter", "logichest:autocrafter_core", "logichest:stack_booster",
                "logichest:speed_coil", "logichest:keychain_module"),
                loader.tabContents.get(CreativeModeTabs.f_257028_).stream().map(ItemStack::m_41720_).map(String::valueOf).toList());
        assertTrue(loader.tabContents.get(CreativeModeTabs.BUILDING_BLOCKS).isEmpty());

        Component title = Component.m_237113_("");
        // Menu and inventory are null and only the screen's class is checked; an unregistered type
        // gives null, which fails the instanceof.
        assertTrue(MenuScreens.create(ModMenus.HUB_MENU.get(), null, null, title) instanceof HubScreen);
        assertTrue(MenuScreens.create(ModMenus.SORTER_MENU.get(), null, null, title) instanceof SorterScreen);
        assertTrue(MenuScreens.create(ModMenus.KEYCHAIN_MENU.get(), null, null, title) instanceof KeychainScreen);
    }
}
