// Stand-in for Forge 47 (not Forge's code): a registry entry, present once its registry has taken it.
package net.minecraftforge.registries;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> {
    private final ResourceLocation id;
    private Object value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void bind(Object value) { this.value = value; }

    public ResourceLocation getId() { return id; }

    @SuppressWarnings("unchecked")
    public T get() { return (T) Objects.requireNonNull(value, () -> "Registry Object not present: " + id); }
}
