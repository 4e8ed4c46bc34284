// Stand-in for Forge 47 (not Forge's code): an item handler that holds its own stacks and saves them
// as {Items: [{Slot, id, Count, tag}], Size}.
package net.minecraftforge.items;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected NonNullList<ItemStack> stacks;

    public ItemStackHandler(int size) { stacks = NonNullList.withSize(size, ItemStack.f_41583_); }

    @Override public int getSlots() { return stacks.size(); }

    @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    @Override public int getSlotLimit(int slot) { return 64; }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    protected void onContentsChanged(int slot) { }

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", i);
            items.add(stacks.get(i).m_41739_(item));
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Items", items);
        nbt.m_128405_("Size", stacks.size());
        return nbt;
    }

    /**
     * Calls no onLoad hook afterwards, unlike Forge.
     */
    public void deserializeNBT(CompoundTag nbt) {
        // Without a Size tag the old stacks stay and unlisted slots keep them; Forge resizes to
        // the current size, emptying every slot.
        if (nbt.m_128441_("Size")) stacks = NonNullList.withSize(nbt.m_128451_("Size"), ItemStack.f_41583_);
        for (Tag t : nbt.m_128437_("Items", 10)) {
            CompoundTag item = (CompoundTag) t;
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.m_41712_(item));
        }
    }
}
