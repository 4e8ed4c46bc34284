/*
 * Registers the mod's items through a Forge DeferredRegister: block items for hub and sorter,
 * plain component items, and the keychain module backed by KeychainItem. Each entry is a supplier
 * run at registration time, so the block items rely on the ModBlocks entries being available by
 * then.
 */
package com.talletra.logichest.registry;

import com.talletra.logichest.items.KeychainItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "logichest");

    public static final RegistryObject<Item> HUB_ITEM =
            ITEMS.register("hub", () -> new BlockItem(ModBlocks.HUB.get(), new Item.Properties()));
    public static final RegistryObject<Item> SORTER_ITEM =
            ITEMS.register("sorter", () -> new BlockItem(ModBlocks.SORTER.get(), new Item.Properties()));

    /**
     * KeychainContainer and the handler from KeychainItem.getHandler accept only this item in
     * their slots.
     */
    public static final RegistryObject<Item> LOGILINK_KEY =
            ITEMS.register("logilink_key", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> AUTOCRAFTER_CORE =
            ITEMS.register("autocrafter_core", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> STACK_BOOSTER =
            ITEMS.register("stack_booster", () -> new Item(new Item.Properties().m_41487_(8)));
    public static final RegistryObject<Item> SPEED_COIL =
            ITEMS.register("speed_coil", () -> new Item(new Item.Properties().m_41487_(8)));

    /**
     * KeychainContainer checks the player's hand for this item to decide whether the container is
     * still valid.
     */
    public static final RegistryObject<Item> KEYCHAIN_MODULE =
            ITEMS.register("keychain_module", () ->
                new KeychainItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus bus) { ITEMS.register(bus); }
}
