// Stand-in for Minecraft 1.20.1 (not the game's code): the keys of the game's creative tabs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> f_257028_ = key("redstone_blocks");

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create("creative_mode_tab", new ResourceLocation("minecraft", name));
    }

    public static List<ResourceKey<CreativeModeTab>> allTabs() { return List.of(BUILDING_BLOCKS, f_257028_); }
}
