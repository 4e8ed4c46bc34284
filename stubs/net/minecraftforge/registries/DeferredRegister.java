// Stand-in for Forge 47 (not Forge's code): entries that a mod names now and that are created and
// registered when its registry's RegisterEvent reaches the bus.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(ForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /**
     * No check for names added after the event or added twice, both of which Forge rejects with an
     * exception.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> entry = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.put(entry, supplier);
        return entry;
    }

    public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, this::addEntries); }

    private void addEntries(RegisterEvent event) {
        if (event.getRegistry() != registry) return;
        entries.forEach((entry, supplier) -> {
            T value = supplier.get();
            registry.register(entry.getId(), value);
            entry.bind(value);
        });
    }
}
