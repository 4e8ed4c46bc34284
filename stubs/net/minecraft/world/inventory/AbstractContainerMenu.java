// Stand-in for Minecraft 1.20.1 (not the game's code): a menu's slots, its carried stack, shift-click
// moves and clicks. The stand-in's client menu reads the same world as the server's, so data slots
// are kept but not sent.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    protected void m_38884_(ContainerData data) { dataSlots.add(data); }

    protected static void m_38869_(Container container, int size) {
        if (container.m_6643_() < size) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + size);
        }
    }

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { carried = stack; }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /**
     * Merges into stacks of the same item first, up to the smaller of the slot's own limit and the
     * item's; then puts the rest, up to the slot's own limit, into the first empty slot that takes it.
     */
    protected boolean m_38903_(ItemStack stack, int from, int to, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < to - from && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? to - 1 - k : from + k);
                ItemStack here = slot.m_7993_();
                if (pass == 1) {
                    if (!here.m_41619_() || !slot.m_5857_(stack)) continue;
                    slot.m_5852_(stack.m_41620_(slot.m_6641_()));
                    return true;
                }
                if (here.m_41619_() || !ItemStack.m_150942_(here, stack)) continue;
                int n = Math.min(stack.m_41613_(), Math.min(slot.m_6641_(), stack.m_41741_()) - here.m_41613_());
                if (n <= 0) continue;
                here.m_41769_(n);
                stack.m_41774_(n);
                slot.m_6654_();
                moved = true;
            }
        }
        return moved;
    }

    /**
     * PICKUP takes (button 1: half), places (button 1: one), merges or swaps with the carried
     * stack; QUICK_MOVE repeats quickMoveStack while the same item stays in the slot. Other click
     * types and ids outside the slots do nothing here.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack here = slot.m_7993_();
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved)) moved = m_7648_(player, slotId);
        } else if (clickType != ClickType.PICKUP) {
            return;
        } else if (carried.m_41619_()) {
            if (!here.m_41619_() && slot.m_8010_(player)) {
                carried = slot.m_6201_(button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2);
            }
        } else if (slot.m_5857_(carried)) {
            if (here.m_41619_() || ItemStack.m_150942_(here, carried)) {
                int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(carried) - here.m_41613_());
                if (n > 0) {
                    ItemStack placed = carried.m_41620_(n);
                    if (!here.m_41619_()) placed.m_41764_(here.m_41613_() + n);
                    slot.m_5852_(placed);
                }
            } else if (slot.m_8010_(player) && carried.m_41613_() <= slot.m_5866_(carried)) {
                slot.m_5852_(carried);
                carried = here;
            }
        }
    }
}
