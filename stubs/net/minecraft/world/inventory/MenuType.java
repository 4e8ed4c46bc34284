// Stand-in for Minecraft 1.20.1 with Forge 47 (not their code): a menu type, which builds the client's
// menu from the extra data the server sent.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    /** The game's crafting table menu, which the stand-in does not rebuild: it has no factory. */
    public static final MenuType<AbstractContainerMenu> f_39959_ = new MenuType<>(null);

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) { this.factory = factory; }

    public T create(int id, Inventory inventory, FriendlyByteBuf extraData) {
        return factory.create(id, inventory, extraData);
    }
}
