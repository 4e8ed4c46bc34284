// Stand-in for Minecraft 1.20.1 (not the game's code): a container that holds its stacks in a list.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Loading saved stacks differs from the game in two ways. A list element that is not a compound
 * throws here, where the game reads it as an empty tag. The change hook also fires once after all
 * stacks, not after each one.
 */
public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.f_41583_); }

    @Override public int m_6643_() { return items.size(); }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack taken = m_8020_(slot).m_41620_(count);
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    /** Nothing listens to a plain container in the stand-in; subclasses hook their changes here. */
    @Override public void m_6596_() { }

    @Override public boolean m_6542_(Player player) { return true; }

    /** Empties the container, then adds the saved stacks, merging them as addItem does. */
    public void m_7797_(ListTag list) {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_);
        for (Tag t : list) {
            ItemStack rest = ItemStack.m_41712_((CompoundTag) t);
            for (int pass = 0; pass < 2 && !rest.m_41619_(); pass++) {
                for (int i = 0; i < items.size() && !rest.m_41619_(); i++) {
                    ItemStack here = items.get(i);
                    if (pass == 0 ? !ItemStack.m_150942_(here, rest) : !here.m_41619_()) continue;
                    int room = Math.min(m_6893_(), rest.m_41741_()) - here.m_41613_();
                    if (room <= 0) continue;
                    ItemStack moved = rest.m_41620_(room);
                    if (here.m_41619_()) items.set(i, moved);
                    else here.m_41769_(moved.m_41613_());
                }
            }
        }
        m_6596_();
    }

    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (ItemStack stack : items) if (!stack.m_41619_()) list.add(stack.m_41739_(new CompoundTag()));
        return list;
    }
}
