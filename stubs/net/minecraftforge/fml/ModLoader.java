// Stand-in for Forge 47 (not Forge's code): loads one mod the way Forge does, once per JVM: the
// game's own registrations, the mod event bus, the mod's constructor, its @Mod.EventBusSubscriber
// classes (scanned in its package, each for the dists it names), the registry events in Forge's
// order, the server config, client setup with its queued work, and each creative tab's contents.
package net.minecraftforge.fml;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static ModLoader loaded;

    public final IEventBus modBus = new EventBus();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new LinkedHashMap<>();

    /** The first call loads the mod; later calls return that load, as a game loads its mods once. */
    public static synchronized ModLoader load(Class<?> modClass, Dist dist) {
        if (loaded == null) loaded = new ModLoader(modClass, dist);
        return loaded;
    }

    private ModLoader(Class<?> modClass, Dist dist) {
        try {
            for (Class<?> vanilla : List.of(Blocks.class, Items.class, BlockEntityType.class)) {
                Class.forName(vanilla.getName(), true, vanilla.getClassLoader());
            }
            String modid = modClass.getAnnotation(Mod.class).value();
            FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
            modClass.getConstructor().newInstance();
            for (Class<?> c : classesBeside(modClass)) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s != null && s.bus() == Mod.EventBusSubscriber.Bus.MOD && s.modid().equals(modid)
                        && List.of(s.value()).contains(dist)) {
                    modBus.register(c);
                }
            }
        } catch (ReflectiveOperationException | URISyntaxException | java.io.IOException e) {
            throw new IllegalStateException("Could not load " + modClass, e);
        }
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        ModLoadingContext.get().configs.getOrDefault(ModConfig.Type.SERVER, List.of()).forEach(spec -> spec.load());
        if (dist == Dist.CLIENT) {
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            modBus.post(setup);
            setup.runQueuedWork();
        }
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            tabContents.put(tab, event.getEntries());
        }
    }

    /** The classes in the mod class's package and below, from the folder it was loaded from. */
    private static List<Class<?>> classesBeside(Class<?> modClass) throws URISyntaxException, java.io.IOException, ClassNotFoundException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve(modClass.getPackageName().replace('.', '/')))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString();
                if (!name.endsWith(".class")) continue;
                out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
            }
        }
        return out;
    }
}
