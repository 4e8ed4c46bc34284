// Stand-in for Minecraft 1.20.1 (not the game's code): a key in a registry. Keys are interned, so
// the same registry and location give the same instance.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(String registry, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry + "/" + location, k -> new ResourceKey<>(location));
    }

    public ResourceLocation m_135782_() { return location; }

    @Override public String toString() { return "ResourceKey[" + location + "]"; }
}
