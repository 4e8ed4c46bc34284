// The start: loads LogiChest as Forge does, through the stand-in for Minecraft 1.20.1 and Forge 47
// in stubs/, and prints what the mod registered.
import com.talletra.logichest.LogiChest;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class LoadLogiChest {
    public static void main(String[] args) {
        // The loader is kept for its tabContents, which are read only after every registry has
        // been listed.
        ModLoader loader = ModLoader.load(LogiChest.class, Dist.CLIENT);
        // Each listing goes through print, which keeps only ids in the mod's namespace, so vanilla
        // entries sharing these registries are left out.
        print("blocks", ForgeRegistries.BLOCKS);
        print("items", ForgeRegistries.ITEMS);
        print("block entity types", ForgeRegistries.BLOCK_ENTITY_TYPES);
        print("menu types", ForgeRegistries.MENU_TYPES);
        // Configs are grouped by type, and every IntValue of every spec in a group prints one line
        // with its path and current value.
        ModLoadingContext.get().configs.forEach((type, specs) -> {
            for (ForgeConfigSpec spec : specs) {
                for (ForgeConfigSpec.IntValue value : spec.getValues()) {
                    System.out.println(type + " config " + value.path + " = " + value.get());
                }
            }
        });
        // Each creative tab prints its id followed by the entries the loader collected for it.
        loader.tabContents.forEach((tab, entries) -> System.out.println("creative tab " + tab.m_135782_() + ": " + entries));
        for (ResourceLocation id : ForgeRegistries.MENU_TYPES.getKeys()) {
            // A screen is built without a menu here only to name its class.
            var screen = MenuScreens.create(ForgeRegistries.MENU_TYPES.getValue(id), null, null, Component.m_237113_(""));
            // A menu type that MenuScreens.create builds no screen for gives null and prints as
            // none.
            System.out.println("screen for " + id + ": " + (screen == null ? "none" : screen.getClass().getName()));
        }
    }

    private static void print(String what, ForgeRegistry<?> registry) {
        // The filter compares the namespace only, and toList keeps the order in which the
        // registry's keys stream.
        System.out.println(what + ": " + registry.getKeys().stream().filter(id -> id.getNamespace().equals(LogiChest.MODID)).toList());
    }
}
