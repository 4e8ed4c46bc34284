// Stand-in for Minecraft 1.20.1 (not the game's code): a player's 36 slots (0 to 8 the hotbar, the
// first of them in the main hand) and its off hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    static final int SELECTED = 0;
    public final Player f_35978_;
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.f_41583_);
    public ItemStack offhand = ItemStack.f_41583_;

    public Inventory(Player player) { this.f_35978_ = player; }

    @Override public int m_6643_() { return items.size(); }

    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override public ItemStack m_7407_(int slot, int count) { return items.get(slot).m_41620_(count); }

    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }

    /** The player's inventory is saved with the player, which the stand-in does not do. */
    @Override public void m_6596_() { }

    @Override public boolean m_6542_(Player player) { return player == f_35978_; }
}
