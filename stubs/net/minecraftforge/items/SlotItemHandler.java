// Stand-in for Forge 47 (not Forge's code): a menu slot over an item handler's slot.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Forwards each slot call to the handler slot of the same index. Unlike Forge's class, it has no
 * per-stack maximum override that works by simulated insertion.
 */
public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.handlerSlot = index;
    }

    @Override public boolean m_5857_(ItemStack stack) { return !stack.m_41619_() && itemHandler.isItemValid(handlerSlot, stack); }
    @Override public boolean m_8010_(Player player) { return !itemHandler.extractItem(handlerSlot, 1, true).m_41619_(); }
    @Override public ItemStack m_7993_() { return itemHandler.getStackInSlot(handlerSlot); }

    @Override
    public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerSlot, stack);
        m_6654_();
    }

    @Override public int m_6641_() { return itemHandler.getSlotLimit(handlerSlot); }
    @Override public ItemStack m_6201_(int count) { return itemHandler.extractItem(handlerSlot, count, false); }
}
