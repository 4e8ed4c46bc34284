// Stand-in for Minecraft 1.20.1 (not the game's code): one slot of a container as a menu shows it.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int f_40220_, f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public boolean m_5857_(ItemStack stack) { return true; }

    public boolean m_8010_(Player player) { return true; }

    public ItemStack m_7993_() { return container.m_8020_(slot); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() { container.m_6596_(); }

    public int m_6641_() { return container.m_6893_(); }

    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    public ItemStack m_6201_(int count) { return container.m_7407_(slot, count); }
}
