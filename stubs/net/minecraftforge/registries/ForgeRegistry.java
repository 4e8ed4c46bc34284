// Stand-in for Forge 47 (not Forge's code): one registry of ids and values.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps ids and values in two maps; a repeated id throws, and nothing ever locks the registry.
 */
public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    public void register(ResourceLocation id, V value) {
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        keys.put(value, id);
    }

    public V getValue(ResourceLocation id) { return byId.get(id); }

    public ResourceLocation getKey(V value) { return keys.get(value); }

    public Set<ResourceLocation> getKeys() { return byId.keySet(); }
}
