// Stand-in for Forge 47 (not Forge's code): posted once for each registry, when it takes entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }

    public ForgeRegistry<?> getRegistry() { return registry; }
}
