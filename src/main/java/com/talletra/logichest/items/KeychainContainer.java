/*
 * Wraps a keychain item stack as a nine-slot container that reads its contents from the stack's
 * tag under KeychainInv when built and writes them back each time it is marked changed, so the
 * stack itself holds the inventory. Slots take only logilink keys, one per slot, and the container
 * stays valid only while the remembered hand still holds a keychain module.
 */
package com.talletra.logichest.items;

import com.talletra.logichest.registry.ModItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class KeychainContainer extends SimpleContainer {
    public static final int SLOTS = 9;
    private static final String TAG_INV = "KeychainInv";

    private final ItemStack stack;
    private final InteractionHand hand;

    public KeychainContainer(ItemStack stack, InteractionHand hand) {
        super(SLOTS);
        this.stack = stack;
        this.hand = hand;
        loadFromStack();
    }

    private void loadFromStack() {
        CompoundTag tag = stack.m_41783_();
        // A missing tag, or a tag without the key, leaves all nine slots empty.
        if (tag != null && tag.m_128441_(TAG_INV)) {
            this.m_7797_(tag.m_128437_(TAG_INV, 10));
        }
    }

    private void saveToStack() {
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_(TAG_INV, this.m_7927_());
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        // Runs after the super call, so each change rewrites the full slot list into the stack's
        // tag.
        saveToStack();
    }

    @Override
    public boolean m_7013_(int index, ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(ModItems.LOGILINK_KEY.get());
    }

    @Override
    public int m_6893_() {
        // 1x pro Slot
        return 1;
    }

    @Override
    public boolean m_6542_(Player player) {
        // Checked against the hand fixed at construction, so moving the keychain out of that hand
        // makes the container invalid.
        ItemStack inHand = player.m_21120_(hand);
        return !inHand.m_41619_() && inHand.m_150930_(ModItems.KEYCHAIN_MODULE.get());
    }
}
