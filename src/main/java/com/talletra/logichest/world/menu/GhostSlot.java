/*
 * Shows one entry of a SorterBlockEntity's filter list as a menu slot. Reads go to
 * sorter.getFilter(filterIndex) and writes go to sorter.setFilter(filterIndex, ...). Both m_5857_
 * and m_8010_ return false, so SorterMenu changes the filter only through setGhostFrom and
 * clearGhost.
 */
package com.talletra.logichest.world.menu;

import com.talletra.logichest.world.blockentity.SorterBlockEntity;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class GhostSlot extends Slot {
    /**
     * One container shared by every GhostSlot, only to satisfy the Slot constructor; m_7993_ and
     * m_5852_ never consult it.
     */
    private static final Container DUMMY = new SimpleContainer(1);
    private final SorterBlockEntity sorter;
    private final int filterIndex;

    public GhostSlot(SorterBlockEntity sorter, int filterIndex, int x, int y) {
        super(DUMMY, 0, x, y);
        this.sorter = sorter;
        this.filterIndex = filterIndex;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_8010_(Player player) {
        return false;
    }

    @Override
    public ItemStack m_7993_() {
        return sorter.getFilter(filterIndex);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        sorter.setFilter(filterIndex, stack);
        m_6654_();
    }

    public void setGhostFrom(ItemStack carried) {
        if (carried.m_41619_()) return;
        // The filter gets a copy adjusted by m_41764_(1), so the stack the player carries is never
        // stored or altered here.
        ItemStack one = carried.m_41777_();
        one.m_41764_(1);
        sorter.setFilter(filterIndex, one);
    }

    public void clearGhost() {
        sorter.setFilter(filterIndex, ItemStack.f_41583_);
    }
}
