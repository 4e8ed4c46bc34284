// Stand-in for Forge 47 (not Forge's code): a handler whose slots can be set. Inserting and
// extracting are written once here, through setStackInSlot.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);

    @Override
    default ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !isItemValid(slot, stack)) return stack;
        ItemStack here = getStackInSlot(slot);
        if (!here.m_41619_() && !ItemHandlerHelper.canItemStacksStack(stack, here)) return stack;
        int n = Math.min(stack.m_41613_(), Math.min(getSlotLimit(slot), stack.m_41741_()) - here.m_41613_());
        if (n <= 0) return stack;
        if (!simulate) setStackInSlot(slot, stack.copyWithCount(here.m_41613_() + n));
        return stack.copyWithCount(stack.m_41613_() - n);
    }

    @Override
    default ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack here = getStackInSlot(slot);
        // Not capped at the item's max stack size, as Forge's ItemStackHandler caps it.
        int n = Math.min(amount, here.m_41613_());
        if (n <= 0) return ItemStack.f_41583_;
        if (!simulate) setStackInSlot(slot, here.copyWithCount(here.m_41613_() - n));
        return here.copyWithCount(n);
    }
}
