/*
 * Defines the keychain module item, which keeps nine logilink-key slots inside its own stack tag
 * and opens a keychain menu when used in the air or on a block. getHandler builds a Forge
 * ItemStackHandler over a given stack, loading saved contents and writing them back after every
 * slot change. Both use paths open the screen only on the server with a ServerPlayer, passing the
 * used hand to the server-side menu and also writing it into the extra data buffer.
 */
package com.talletra.logichest.items;

import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.world.menu.KeychainMenu;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

public class KeychainItem extends Item {
    public static final int SLOTS = 9;
    private static final String TAG_INV = "KeychainInv";

    public KeychainItem(Properties props) {
        super(props);
    }

    // ---- Keychain-Inventar auf dem ItemStack ----

    public static ItemStackHandler getHandler(ItemStack stack) {
        // A new handler is built on every call and captures this stack, so its writes land in that
        // stack's tag rather than in any shared state.
        ItemStackHandler handler = new ItemStackHandler(SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                saveToStack(stack, this);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack itemStack) {
                return !itemStack.m_41619_() && itemStack.m_150930_(ModItems.LOGILINK_KEY.get());
            }

            @Override
            public int getSlotLimit(int slot) {
                // 1 Key pro Slot
                return 1;
            }
        };

        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_INV)) {
            // With no saved tag the handler starts with nine empty slots.
            handler.deserializeNBT(tag.m_128469_(TAG_INV));
        }

        return handler;
    }

    private static void saveToStack(ItemStack stack, ItemStackHandler handler) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128365_(TAG_INV, handler.serializeNBT());
    }

    // ---- Nutzung (Rechtsklick in die Luft) ----

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only the server opens the menu; on the client the call just returns the result.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            openKeychain(sp, hand);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    // ---- Nutzung (Rechtsklick auf einen Block) ----

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        var player = ctx.m_43723_();
        // Without a player there is no one to open the screen for, so the use passes and nothing
        // happens.
        if (player == null) return InteractionResult.PASS;

        var level = ctx.m_43725_();
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            openKeychain(sp, ctx.m_43724_());
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    private void openKeychain(ServerPlayer sp, InteractionHand hand) {
        // The same hand reaches the server menu through the lambda and is written to the buffer
        // that IForgeMenuType hands to the client-side menu constructor, so both sides refer to
        // one hand.
        NetworkHooks.openScreen(
                sp,
                new SimpleMenuProvider(
                        (id, inv, player) -> new KeychainMenu(id, inv, hand),
                        Component.m_237113_("Keychain")
                ),
                buf -> buf.m_130068_(hand)
        );
    }
}
