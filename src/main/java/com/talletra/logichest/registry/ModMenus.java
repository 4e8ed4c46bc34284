/*
 * Registers the hub, sorter and keychain menu types under the logichest namespace via a Forge
 * DeferredRegister. Each type is created with IForgeMenuType.create, so its menu constructor
 * receives the extra data buffer written when the screen is opened; for the keychain that buffer
 * carries the hand written by KeychainItem.openKeychain.
 */
package com.talletra.logichest.registry;

import com.talletra.logichest.world.menu.HubMenu;
import com.talletra.logichest.world.menu.KeychainMenu;
import com.talletra.logichest.world.menu.SorterMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "logichest");

    public static final RegistryObject<MenuType<HubMenu>> HUB_MENU =
            MENUS.register("hub", () -> IForgeMenuType.create(HubMenu::new));

    public static final RegistryObject<MenuType<SorterMenu>> SORTER_MENU =
            MENUS.register("sorter", () -> IForgeMenuType.create(SorterMenu::new));

    public static final RegistryObject<MenuType<KeychainMenu>> KEYCHAIN_MENU =
            MENUS.register("keychain", () -> IForgeMenuType.create(KeychainMenu::new));

    /**
     * Must be attached to an event bus before any of these menu types can be opened.
     */
    public static void register(IEventBus bus) { MENUS.register(bus); }
}
