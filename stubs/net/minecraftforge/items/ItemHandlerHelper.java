// Stand-in for Forge 47 (not Forge's code): helpers over item handlers.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        return !a.m_41619_() && ItemStack.m_150942_(a, b);
    }

    /** Fills stacks of the same item first, then empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < inventory.getSlots() && !stack.m_41619_(); i++) {
                ItemStack here = inventory.getStackInSlot(i);
                if (pass == 0 ? canItemStacksStack(here, stack) : here.m_41619_()) stack = inventory.insertItem(i, stack, simulate);
            }
        }
        return stack;
    }
}
