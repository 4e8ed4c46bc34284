/*
 * Opens a menu over the nine-slot handler of the keychain held in one hand. Key slots take menu
 * indices 0-8, the player's main grid 9-35 and the hotbar 36-44. The buffer constructor reads only
 * an InteractionHand, and each side then looks up the held stack from its own player. If that
 * stack's item is not a KeychainItem, the menu uses a fresh nine-slot ItemStackHandler that
 * belongs to no item. m_6875_ keeps the menu valid only while that same stack object stays in the
 * hand, and m_7648_ moves stacks between the key range and the player range.
 */
package com.talletra.logichest.world.menu;

import com.talletra.logichest.items.KeychainItem;
import com.talletra.logichest.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class KeychainMenu extends AbstractContainerMenu {

    // 9 key slots, then player main inv (27), then hotbar (9)
    private static final int KEY_SLOTS = 9;
    private static final int KEY_START = 0;
    private static final int KEY_END   = KEY_START + KEY_SLOTS;
    private static final int PLAYER_INV_START = KEY_END;        // 9
    private static final int PLAYER_INV_END   = PLAYER_INV_START + 27; // 36
    private static final int HOTBAR_START     = PLAYER_INV_END;        // 36
    private static final int HOTBAR_END       = HOTBAR_START + 9;      // 45

    private final InteractionHand hand;
    private final Inventory playerInv;
    private final ItemStack stack;
    private final ItemStackHandler handler;

    // Client-side constructor used by MenuScreens via Forge MenuType factory
    public KeychainMenu(int containerId, Inventory playerInv, FriendlyByteBuf buf) {
        this(containerId, playerInv, buf.m_130066_(InteractionHand.class));
    }

    // Real constructor
    public KeychainMenu(int containerId, Inventory playerInv, InteractionHand hand) {
        super(ModMenus.KEYCHAIN_MENU.get(), containerId);
        this.hand = hand;
        this.playerInv = playerInv;
        // Kept by reference: m_6875_ compares with ==, so any other stack object in that hand ends
        // the menu, even an identical one.
        this.stack = playerInv.f_35978_.m_21120_(hand);

        // Keychain handler
        if (stack.m_41619_() || !(stack.m_41720_() instanceof KeychainItem)) {
            // If someone opened it incorrectly, don't brick the client. Just empty storage.
            this.handler = new ItemStackHandler(KEY_SLOTS);
        } else {
            this.handler = KeychainItem.getHandler(stack);
        }

        // --- Top row: keychain key slots ---
        int startX = 8;
        int y = 18;
        for (int x = 0; x < KEY_SLOTS; x++) {
            // Slot x matches handler index x, so key slot 4 sits at x 8 + 72 = 80.
            this.m_38897_(new SlotItemHandler(handler, x, startX + x * 18, y));
        }

        // Player inventory (27)
        addPlayerInventory(playerInv);

        // Hotbar (9)
        addHotbar(playerInv);
    }

    private void addPlayerInventory(Inventory playerInv) {
        int startX = 8;
        int startY = 50;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Container index 9 + col + row * 9: row 2, col 8 gives 35, the last main-grid
                // slot, drawn at y 50 + 36 = 86.
                int idx = (col + row * 9) + 9; // container slot index
                this.m_38897_(new Slot(playerInv, idx, startX + col * 18, startY + row * 18));
            }
        }
    }

    private void addHotbar(Inventory playerInv) {
        int startX = 8;
        // The third grid row ends at 50 + 3 * 18 = 104, so y 108 leaves a 4 pixel gap.
        int y = 108;
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, startX + col * 18, y));
        }
    }

    @Override
    public boolean m_6875_(Player pPlayer) {
        // Keep it valid as long as the player is still holding it in that hand
        return pPlayer.m_21120_(hand) == stack && !stack.m_41619_();
    }

    @Override
    public ItemStack m_7648_(Player pPlayer, int pIndex) {
        Slot slot = this.f_38839_.get(pIndex);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stackInSlot = slot.m_7993_();
        ItemStack copy = stackInSlot.m_41777_();

        // Shift-click from keychain slots -> player inv/hotbar
        if (pIndex >= KEY_START && pIndex < KEY_END) {
            // Key slots move out to player indices 9 through 44 (end 45 is exclusive).
            if (!this.m_38903_(stackInSlot, PLAYER_INV_START, HOTBAR_END, true)) return ItemStack.f_41583_;
        }
        // Shift-click from player inv/hotbar -> keychain slots
        else if (pIndex >= PLAYER_INV_START && pIndex < HOTBAR_END) {
            // Player slots move only into key indices 0-8, never between main grid and hotbar.
            if (!this.m_38903_(stackInSlot, KEY_START, KEY_END, false)) return ItemStack.f_41583_;
        }

        if (stackInSlot.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        // An index outside both ranges does no move and still returns this copy.
        return copy;
    }
}
