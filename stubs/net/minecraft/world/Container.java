// Stand-in for Minecraft 1.20.1 (not the game's code): an inventory of numbered slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    ItemStack m_7407_(int slot, int count);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();

    boolean m_6542_(Player player);

    default int m_6893_() { return 64; }

    default boolean m_7013_(int slot, ItemStack stack) { return true; }

    /** Valid while the block entity is still the one in its level at its position. */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        Level level = blockEntity.m_58904_();
        return level != null && level.m_7702_(blockEntity.m_58899_()) == blockEntity;
    }
}
