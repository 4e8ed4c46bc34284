/*
 * Builds the container menu for a HubBlockEntity. Menu indices 0-3 are the hub's craft container
 * (three inputs, then an output that m_5857_ refuses), and 4-39 are the player's main grid and
 * hotbar. The buffer constructor reads a BlockPos, resolves the hub in the player's level, then
 * defers to the main constructor. A four-value ContainerData carries craft progress, craft time,
 * linked count and link cap. The screen helpers read those indices, and m_7648_ routes
 * shift-clicks between the two index ranges.
 */
package com.talletra.logichest.world.menu;

import com.talletra.logichest.registry.ModMenus;
import com.talletra.logichest.world.blockentity.HubBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class HubMenu extends AbstractContainerMenu {

    public static final int GUI_W = 176;
    public static final int GUI_H = 166;

    public static final int INPUT_X = 20;
    public static final int INPUT_Y = 35;

    public static final int OUTPUT_X = 116;
    public static final int OUTPUT_Y = 35;

    // Hub has 4 slots (3 inputs + output)
    private static final int HUB_SLOTS = 4;

    // Where crafting slots sit in menu.slots
    private static final int HUB_SLOT_START = 0;
    /**
     * The ranges below assume the hub slots are added first, so the m_38897_ calls in the
     * constructor must stay in this order.
     */
    private static final int HUB_SLOT_END   = 4; // exclusive

    // Default Minecraft player inventory layout inside this menu:
    // 27 main inventory + 9 hotbar
    private static final int PLAYER_INV_START = HUB_SLOT_END; // 4
    private static final int PLAYER_INV_END   = PLAYER_INV_START + 27; // 31
    private static final int HOTBAR_START     = PLAYER_INV_END; // 31
    private static final int HOTBAR_END       = HOTBAR_START + 9; // 40

    private final HubBlockEntity hub;
    private final Container craftInv;
    private final ContainerData data;

    // Client ctor (Forge MenuType happy)
    public HubMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, getHub(playerInv, buf));
    }

    // Server ctor
    public HubMenu(int id, Inventory playerInv, HubBlockEntity hub) {
        super(ModMenus.HUB_MENU.get(), id);
        this.hub = hub;
        this.craftInv = hub.getCraftInv(); // MUST be 4 slots

        // Attach 4-slot container to menu
        m_38869_(craftInv, HUB_SLOTS);

        // 3 input slots + 1 output slot (locked)
        m_38897_(new Slot(craftInv, 0, INPUT_X, INPUT_Y));
        m_38897_(new Slot(craftInv, 1, INPUT_X + 18, INPUT_Y));
        m_38897_(new Slot(craftInv, 2, INPUT_X + 36, INPUT_Y));

        m_38897_(new Slot(craftInv, 3, OUTPUT_X, OUTPUT_Y) {
            @Override public boolean m_5857_(ItemStack stack) { return false; } // cannot place items
        });

        // Fixed once per menu; it decides whether m_6413_ serves the cached fields or live hub
        // values.
        boolean isClient = playerInv.f_35978_.m_9236_().f_46443_;

        // Sync data: progress and ALSO linked/maxlinked
        this.data = new ContainerData() {
            // client cache
            private int progress, max, linkedCount, linkedMax;

            @Override
            public int m_6413_(int index) {
                // On the client the fields hold only what m_8050_ stored, and they stay 0 until a
                // value arrives.
                if (isClient) {
                    return switch (index) {
                        case 0 -> progress;
                        case 1 -> max;
                        case 2 -> linkedCount;
                        case 3 -> linkedMax;
                        default -> 0;
                    };
                }
                // The server asks the hub on every read; index 2 passes the player's level because
                // getLinkedCount takes one.
                return switch (index) {
                    case 0 -> hub.getCraftProgress();
                    case 1 -> hub.getCraftTime();
                    case 2 -> hub.getLinkedCount(playerInv.f_35978_.m_9236_());
                    case 3 -> hub.getMaxLinked();
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                switch (index) {
                    case 0 -> progress = value;
                    case 1 -> max = value;
                    case 2 -> linkedCount = value;
                    case 3 -> linkedMax = value;
                }
            }

            @Override
            public int m_6499_() { return 4; }
        };
        m_38884_(data);

        // Player inventory at our preferred positions
        int invStartX = 8;
        int invStartY = 84;

        // 3 rows (slots 9..35)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main-grid indices 9-35: row 1, col 2 gives 9 + 9 + 2 = 20, drawn at x 8 + 36 =
                // 44, y 84 + 18 = 102.
                int idx = 9 + row * 9 + col;
                m_38897_(new Slot(playerInv, idx, invStartX + col * 18, invStartY + row * 18));
            }
        }

        // Hotbar
        int hotbarY = invStartY + 58;
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInv, col, invStartX + col * 18, hotbarY));
        }
    }

    private static HubBlockEntity getHub(Inventory playerInv, FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        BlockEntity be = playerInv.f_35978_.m_9236_().m_7702_(pos);
        if (be instanceof HubBlockEntity hubBe) return hubBe;
        throw new IllegalStateException("Expected HubBlockEntity at " + pos);
    }

    // ---- Helpers for screen ----
    public int getProgress() { return data.m_6413_(0); }
    /**
     * Clamped to at least 1 so getProgressScaled never divides by zero while the craft time reads
     * 0.
     */
    public int getMaxProgress() { return Math.max(1, data.m_6413_(1)); }

    public int getLinkedCount() { return data.m_6413_(2); }
    public int getMaxLinked() { return Math.max(1, data.m_6413_(3)); }

    /**
     * Example: p = 50, max = 200, px = 24 gives 50 * 24 / 200 = 6; p of 0 or below returns 0
     * without dividing.
     */
    public int getProgressScaled(int px) {
        int p = getProgress();
        int max = getMaxProgress();
        if (p <= 0) return 0;
        return (p * px) / max;
    }

    @Override
    public boolean m_6875_(Player player) { return Container.m_272074_(hub, player); }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // From Hub crafting slots -> player inventory
        if (index >= HUB_SLOT_START && index < HUB_SLOT_END) {
            // All four hub slots, including the output, move to player indices 4 up to 40
            // (exclusive).
            if (!this.m_38903_(stack, PLAYER_INV_START, HOTBAR_END, true)) return ItemStack.f_41583_;
        }
        // From player inventory -> input slots only (NOT output)
        else if (index >= PLAYER_INV_START && index < HOTBAR_END) {
            // The end index HUB_SLOT_START + 3 limits targets to slots 0-2, so shift-click never
            // puts anything into output slot 3.
            if (!this.m_38903_(stack, HUB_SLOT_START, HUB_SLOT_START + 3, false)) return ItemStack.f_41583_;
        }

        // stack is the object handed to m_38903_, so this check sees its state after the move.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        // Returns the copy taken before the move.
        return copy;
    }
}
