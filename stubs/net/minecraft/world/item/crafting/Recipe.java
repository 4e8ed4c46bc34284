// Stand-in for Minecraft 1.20.1 (not the game's code): a recipe over a container of inputs.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    boolean m_5818_(C container, Level level);

    ItemStack m_5874_(C container, RegistryAccess access);

    ItemStack m_8043_(RegistryAccess access);

    NonNullList<Ingredient> m_7527_();

    RecipeType<?> getType();

    /** Each input whose item has a crafting remainder leaves one of it in its slot. */
    default NonNullList<ItemStack> m_7457_(C container) {
        NonNullList<ItemStack> out = NonNullList.withSize(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < out.size(); i++) {
            ItemStack in = container.m_8020_(i);
            Item remainder = in.m_41619_() ? null : in.m_41720_().getCraftingRemainingItem();
            if (remainder != null) out.set(i, new ItemStack(remainder));
        }
        return out;
    }
}
