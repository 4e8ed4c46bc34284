// Stand-in for Minecraft 1.20.1 (not the game's code): drops stacks into the world. The stand-in
// world keeps each dropped stack in its list instead of spawning an item entity.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
        }
    }

    /** Like the game, this takes the whole stack, leaving the given one empty. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (!stack.m_41619_()) level.droppedStacks.add(stack.m_41620_(stack.m_41613_()));
    }
}
