// Stand-in for Minecraft 1.20.1 (not the game's code): a player in a level, with its inventory, the
// way it looks, its open menu and the last message shown to it.
package net.minecraft.world.entity.player;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;
    public Direction facing = Direction.NORTH;
    public Component lastMessage;

    public Player(Level level) { this.level = level; }

    public Level m_9236_() { return level; }

    public Inventory m_150109_() { return inventory; }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_8020_(Inventory.SELECTED) : inventory.offhand;
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.m_6836_(Inventory.SELECTED, stack);
        else inventory.offhand = stack;
    }

    public void m_5661_(Component message, boolean actionBar) { lastMessage = message; }
}
