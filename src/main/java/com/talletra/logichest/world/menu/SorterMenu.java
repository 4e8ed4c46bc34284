/*
 * Builds the sorter menu in a fixed index order: link slot 0, upgrade slots 1-4, ten GhostSlot
 * filters 5-14 bound to the SorterBlockEntity, then the player grid 15-41 and hotbar 42-50. The
 * link slot accepts only a LOGILINK_KEY whose tag has hub_id and hub_pos. Its hub must also
 * already list this sorter or report room for more. Upgrade slots take four module items with
 * per-item stack limits, and refuse a second keychain or autocrafter and any keychain whose keys
 * point at a full hub. m_7648_ routes shift-clicks by index range, and m_150399_ intercepts clicks
 * on the link and ghost slots before the default handling.
 */
package com.talletra.logichest.world.menu;

import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.items.KeychainItem;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.registry.ModMenus;
import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;

public class SorterMenu extends AbstractContainerMenu {

    public static final int GUI_W = 176;
    public static final int GUI_H = 166;

    public static final int LINK_X = 123;
    public static final int LINK_Y = 34;

    public static final int UP_X = 155;
    public static final int UP_Y = 6;

    public static final int WL_START_X = 12;
    public static final int WL_START_Y = 35;
    public static final int WL_COLS = 5;
    public static final int WL_ROWS = 2;

    // Single source of truth: config
    private int getMaxLinkedSorters() {
        // Read from the config on every call, not cached in the menu.
        return ModConfig.SERVER.maxLinkedSorters.get();
    }

    private static final int LINK_SLOT = 0;

    private static final int UPGRADE_START = 1;
    private static final int UPGRADE_COUNT = 4;
    private static final int UPGRADE_END = UPGRADE_START + UPGRADE_COUNT; // 5

    private static final int GHOST_START = UPGRADE_END; // 5
    private static final int GHOST_COUNT = WL_COLS * WL_ROWS; // 10
    /**
     * Derived from WL_COLS * WL_ROWS; resizing the grid shifts every player index below, and the
     * constructor's add order must keep matching these constants.
     */
    private static final int GHOST_END = GHOST_START + GHOST_COUNT; // 15

    private static final int PLAYER_INV_START = GHOST_END; // 15
    private static final int PLAYER_INV_END = PLAYER_INV_START + 27; // 42
    private static final int HOTBAR_START = PLAYER_INV_END; // 42
    private static final int HOTBAR_END = HOTBAR_START + 9; // 51

    private final SorterBlockEntity sorter;
    private final Container linkInv;
    private final SimpleContainer upgrades;

    public SorterMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        this(id, playerInv, getSorter(playerInv, buf));
    }

    public SorterMenu(int id, Inventory playerInv, SorterBlockEntity sorter) {
        super(ModMenus.SORTER_MENU.get(), id);
        this.sorter = sorter;
        this.linkInv = sorter.getLinkInv();
        this.upgrades = sorter.getUpgradeInv();

        // Link slot: keys only, and ALSO validates that the target Hub has room
        m_38897_(new Slot(linkInv, LINK_SLOT, LINK_X, LINK_Y) {
            @Override public boolean m_5857_(ItemStack stack) {
                // Checks run in order and each returns false before the next one reads the tag, so
                // a key lacking hub_pos never triggers a hub lookup.
                if (!stack.m_150930_(ModItems.LOGILINK_KEY.get())) return false;

                // Must be bound to a hub (hub_id present)
                if (!stack.m_41782_() || !stack.m_41783_().m_128403_("hub_id")) return false;

                // Must carry the hub position
                if (!stack.m_41783_().m_128441_("hub_pos")) return false;

                BlockPos hubPos = BlockPos.m_122022_(stack.m_41783_().m_128454_("hub_pos"));

                // Looked up in the player's level, so client and server each judge the key against
                // their own world state.
                BlockEntity be = playerInv.f_35978_.m_9236_().m_7702_(hubPos);
                if (!(be instanceof HubBlockEntity hub)) return false;

                // If this sorter is already linked to that hub, swapping keys should still be allowed
                boolean alreadyLinked = hub.getLinkedSorters().contains(sorter.m_58899_());
                // canAcceptMoreSorters is consulted only when alreadyLinked is false.
                return alreadyLinked || hub.canAcceptMoreSorters(playerInv.f_35978_.m_9236_());
            }

            @Override public int m_6641_() { return 1; }
        });

        // Upgrades: allow Autocrafter + Keychain + Booster + Coil
        // BUT disallow Keychain or Autocrafter if one of those is already installed
        for (int i = 0; i < UPGRADE_COUNT; i++) {
            m_38897_(new Slot(upgrades, i, UP_X, UP_Y + i * 18) {

                @Override public boolean m_5857_(ItemStack stack) {
                    if (stack.m_41619_()) return false;

                    // Only allow Autocrafter / Keychain / Booster / Coil
                    boolean isKeychain = stack.m_150930_(ModItems.KEYCHAIN_MODULE.get());
                    boolean isAutocraft = stack.m_150930_(ModItems.AUTOCRAFTER_CORE.get());
                    boolean isBooster = stack.m_150930_(ModItems.STACK_BOOSTER.get());
                    boolean isCoil = stack.m_150930_(ModItems.SPEED_COIL.get());

                    if (!isKeychain && !isAutocraft && !isBooster && !isCoil) return false;

                    // Already installed Keychain? block inserting another
                    if (isKeychain && hasInUpgrades(ModItems.KEYCHAIN_MODULE.get())) return false;
                    // Runs only after the duplicate test passes, so a second keychain is refused
                    // without its keys being read.
                    if (isKeychain && keychainWouldOverflowAnyHub(stack)) return false;

                    // Already installed Autocrafter? block inserting another
                    if (isAutocraft && hasInUpgrades(ModItems.AUTOCRAFTER_CORE.get())) return false;

                    return true;
                }

                // The limit depends on what is in the slot now, so an empty slot reports 1:
                // shift-click fills an empty slot up to this limit, and boosters stack from there.
                @Override public int m_6641_() {
                    // Keychain/Autocrafter = 1 (they shouldn't stack)
                    // Booster/Coil = 8
                    ItemStack s = m_7993_();
                    if (s.m_41619_()
                            || s.m_150930_(ModItems.KEYCHAIN_MODULE.get())
                            || s.m_150930_(ModItems.AUTOCRAFTER_CORE.get())) {
                        return 1;
                    }
                    return 8;
                }

                // Decides from the offered stack, not the slot's content: KEYCHAIN_MODULE and
                // AUTOCRAFTER_CORE get 1 and any other item gets 8.
                @Override public int m_5866_(ItemStack stack) {
                    if (stack.m_150930_(ModItems.KEYCHAIN_MODULE.get())
                            || stack.m_150930_(ModItems.AUTOCRAFTER_CORE.get())
                            ) {
                        return 1;
                    }
                    // Booster + everything else can stack
                    return 8;
                }
            });
        }

        // Ghost filters
        int idx = 0;
        for (int row = 0; row < WL_ROWS; row++) {
            for (int col = 0; col < WL_COLS; col++) {
                m_38897_(new GhostSlot(sorter, idx, WL_START_X + col * 18, WL_START_Y + row * 18));
                idx++;
            }
        }

        // Player inventory + hotbar
        int invStartX = 8;
        int invStartY = 84;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Same layout as HubMenu: grid indices 9-35 from y 84, then the hotbar at 84 + 58
                // = 142.
                m_38897_(new Slot(playerInv, 9 + row * 9 + col, invStartX + col * 18, invStartY + row * 18));
            }
        }
        int hotbarY = invStartY + 58;
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInv, col, invStartX + col * 18, hotbarY));
        }
    }

    /**
     * Names the same four items as the upgrade slots' m_5857_ but skips the duplicate and
     * hub-capacity checks; m_7648_ uses it only to pick upgrade slots as the target.
     */
    private static boolean isValidUpgrade(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_150930_(ModItems.AUTOCRAFTER_CORE.get())
                || stack.m_150930_(ModItems.STACK_BOOSTER.get())
                || stack.m_150930_(ModItems.SPEED_COIL.get())
                || stack.m_150930_(ModItems.KEYCHAIN_MODULE.get());
    }

    /**
     * Compares items by identity across all four upgrade slots, so a stack of any count counts as
     * installed.
     */
    private boolean hasInUpgrades(Item item) {
        for (int i = 0; i < UPGRADE_COUNT; i++) {
            ItemStack s = upgrades.m_8020_(i);
            if (!s.m_41619_() && s.m_41720_() == item) return true;
        }
        return false;
    }

    private void showHubFullMessage(Player player) {
        // Shared by m_7648_ and m_150399_ for every key the link slot refuses.
        player.m_5661_(Component.m_237113_("That Hub is at its sorter limit."), true);
    }

    /**
     * Returns true if inserting this Keychain into THIS sorter would push ANY linked hub over the cap.
     */
    private boolean keychainWouldOverflowAnyHub(ItemStack keychainStack) {
        // Returns false at once for anything but a keychain and when the sorter has no level, so
        // no hub is checked.
        if (keychainStack.m_41619_() || !keychainStack.m_150930_(ModItems.KEYCHAIN_MODULE.get())) return false;
        if (sorter == null || sorter.m_58904_() == null) return false;

        Level level = sorter.m_58904_();
        BlockPos sorterPos = sorter.m_58899_();

        ItemStackHandler h = KeychainItem.getHandler(keychainStack);

        // A key is skipped if it lacks hub_pos, if m_46805_ is false for that position, or if no
        // HubBlockEntity is there; only hubs that resolve can refuse the keychain.
        for (int i = 0; i < h.getSlots(); i++) {
            ItemStack k = h.getStackInSlot(i);
            if (k.m_41619_()) continue;

            if (!k.m_41782_() || !k.m_41783_().m_128441_("hub_pos")) continue;
            BlockPos hubPos = BlockPos.m_122022_(k.m_41783_().m_128454_("hub_pos"));

            if (!level.m_46805_(hubPos)) continue;
            BlockEntity be = level.m_7702_(hubPos);
            if (!(be instanceof HubBlockEntity hub)) continue;

            // Clamped, so a configured cap of 0 acts as 1. Example: max 4, current 4, sorter not
            // linked gives true; if the sorter is already linked the key passes.
            int max = Math.max(1, getMaxLinkedSorters());
            int current = hub.getLinkedCount(level);

            // If this sorter is already linked to that hub, swapping/moving keychain doesn't overflow.
            boolean alreadyLinked = hub.isSorterLinked(sorterPos);

            // The first over-full hub ends the scan with true, and later keys are not checked.
            if (!alreadyLinked && current >= max) return true;
        }

        return false;
    }

    private static SorterBlockEntity getSorter(Inventory playerInv, FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        BlockEntity be = playerInv.f_35978_.m_9236_().m_7702_(pos);
        // Any other block entity at pos throws, so the client menu cannot be built against a wrong
        // block.
        if (be instanceof SorterBlockEntity sorterBe) return sorterBe;
        throw new IllegalStateException("Expected SorterBlockEntity at " + pos);
    }

    @Override
    public boolean m_6875_(Player player) {
        return Container.m_272074_(sorter, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // Ghost slots: ignore shift-click
        if (index >= GHOST_START && index < GHOST_END) {
            return ItemStack.f_41583_;
        }

        // Link slot -> player
        if (index == LINK_SLOT) {
            // Link and upgrade slots both move out to player indices 15-50.
            if (!this.m_38903_(stack, PLAYER_INV_START, HOTBAR_END, true)) return ItemStack.f_41583_;
        }
        // Upgrade slots -> player
        else if (index >= UPGRADE_START && index < UPGRADE_END) {
            if (!this.m_38903_(stack, PLAYER_INV_START, HOTBAR_END, true)) return ItemStack.f_41583_;
        }
        // Player -> link or upgrades
        else if (index >= PLAYER_INV_START && index < HOTBAR_END) {
            if (stack.m_150930_(ModItems.LOGILINK_KEY.get())) {
                Slot link = this.m_38853_(LINK_SLOT);

                // If invalid for that sorter/hub, don't even try to move it
                if (!link.m_5857_(stack)) {
                    showHubFullMessage(player);
                    return ItemStack.f_41583_;
                }

                // The target range covers index 0 only.
                if (!this.m_38903_(stack, LINK_SLOT, LINK_SLOT + 1, false)) return ItemStack.f_41583_;
            }
            else if (isValidUpgrade(stack)) {
                // If slots 1-4 have no room, the upgrade falls back to the other player section:
                // grid 15-41 goes to hotbar 42-50 and the hotbar goes to 15-41.
                if (!this.m_38903_(stack, UPGRADE_START, UPGRADE_END, false)) {
                    if (index < HOTBAR_START) {
                        if (!this.m_38903_(stack, HOTBAR_START, HOTBAR_END, false)) return ItemStack.f_41583_;
                    } else {
                        if (!this.m_38903_(stack, PLAYER_INV_START, HOTBAR_START, false)) return ItemStack.f_41583_;
                    }
                }
            }
            else {
                // Any other item only moves between the player grid and the hotbar.
                if (index < HOTBAR_START) {
                    if (!this.m_38903_(stack, HOTBAR_START, HOTBAR_END, false)) return ItemStack.f_41583_;
                } else {
                    if (!this.m_38903_(stack, PLAYER_INV_START, HOTBAR_START, false)) return ItemStack.f_41583_;
                }
            }
        }

        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        return copy;
    }

    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        // Guard against illegal slot ids (client may send junk)
        if (slotId < 0 || slotId >= this.f_38839_.size()) {
            super.m_150399_(slotId, dragType, clickType, player);
            return;
        }

        Slot slot = this.f_38839_.get(slotId);

        // Hard gate the link slot itself so an invalid key CAN'T be placed
        if (slotId == LINK_SLOT && clickType == ClickType.PICKUP) {
            ItemStack carried = this.m_142621_();
            if (!carried.m_41619_() && carried.m_150930_(ModItems.LOGILINK_KEY.get())) {
                Slot link = this.m_38853_(LINK_SLOT);
                if (!link.m_5857_(carried)) {
                    showHubFullMessage(player);
                    return;
                }
            }
            // else allow normal behavior (removing key, etc.)
        }

        // Ghost slots never reach the superclass. PICKUP while carrying writes a filter through
        // setGhostFrom, PICKUP with a carried stack that reports m_41619_ clears the filter, and
        // every other click type is dropped. The carried stack and the filter item are therefore
        // never exchanged.
        if (slot instanceof GhostSlot ghost) {
            if (clickType == ClickType.QUICK_CRAFT || clickType == ClickType.SWAP || clickType == ClickType.CLONE
                    || clickType == ClickType.THROW || clickType == ClickType.QUICK_MOVE) {
                return;
            }

            ItemStack carried = this.m_142621_();
            if (clickType == ClickType.PICKUP) {
                if (!carried.m_41619_()) ghost.setGhostFrom(carried);
                else ghost.clearGhost();
                return;
            }
            return;
        }

        super.m_150399_(slotId, dragType, clickType, player);
    }
}
