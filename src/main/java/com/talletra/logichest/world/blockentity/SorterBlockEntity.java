/*
 * Holds a sorter's link-key slot, four upgrade slots and ten filter ghost slots, and crafts the
 * filtered items automatically on the server. A hub is chosen either by the link key or, when no
 * key is set, by the first keychain-module hub that accepted this sorter; both paths register the
 * sorter's position with a HubBlockEntity and track what they registered so that neither undoes
 * the other's registration. Each server tick first resyncs keychain registrations every 20 game
 * ticks, then, with an autocrafter core and at least one filter, runs a crafting pass on the
 * interval derived from speed coils. A pass takes ingredients from the container the hub faces and
 * delivers results to the container the sorter faces. Slots and filters are saved to NBT, and
 * loading replays the link handling.
 */
package com.talletra.logichest.world.blockentity;

import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.items.KeychainItem;
import com.talletra.logichest.registry.ModBlockEntities;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.world.block.HubBlock;
import com.talletra.logichest.world.block.SorterBlock;
import com.talletra.logichest.world.menu.SorterMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Both link sources share the same hub registry: lastHubPos marks the link key's registration and
 * keychainRegisteredHubs marks the keychain's, and each teardown path checks the other before
 * unregistering.
 */
public class SorterBlockEntity extends BlockEntity implements MenuProvider {

    // Read from the server config on every call.
    private int getTransfersPerCycle() {
        // Bounds how many distinct filter items one tryAutocraftOnce pass may craft; that loop
        // re-reads it on each iteration.
        return ModConfig.SERVER.transfersPerCycle.get();
    }
    // Keychain-module link registrations
    private final Set<BlockPos> keychainRegisteredHubs = new HashSet<>();

    // Linking
    private UUID lastHubId = null;
    /**
     * While lastHubId is null, serverTick overwrites lastHubPos with the keychain fallback hub, so
     * only a non-null id marks lastHubPos as the link key's own registration.
     */
    private BlockPos lastHubPos = null;

    // Prevent recursive teardown when onLinkChanged() writes ItemStack.EMPTY back into linkInv
    private boolean handlingLinkChange = false;

    /**
     * Overriding m_6596_ makes every change reported on this one-slot container re-evaluate the
     * link through onLinkChanged, after the base behaviour has run.
     */
    private final SimpleContainer linkInv = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            onLinkChanged();
        }
    };

    // Upgrades
    public static final int UPGRADE_SLOTS = 4;

    /**
     * Upgrade changes mark the sorter itself and, on a level whose f_46443_ flag is false, resync
     * keychain registrations at once instead of waiting for the 20-tick sync in serverTick.
     */
    private final SimpleContainer upgradeInv = new SimpleContainer(UPGRADE_SLOTS) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            SorterBlockEntity.this.m_6596_();
            // During loading no level is set yet, so the sync is skipped and left to the first
            // periodic sync.
            if (SorterBlockEntity.this.f_58857_ != null && !SorterBlockEntity.this.f_58857_.f_46443_) {
                SorterBlockEntity.this.syncKeychainHubLinks(SorterBlockEntity.this.f_58857_);
            }
        }
    };


    /**
     * Collects the hub positions of every key in the keychain that has a tag with hub_pos; keys
     * without it are skipped, duplicates collapse in the set, and without a keychain the set is
     * empty.
     */
    private Set<BlockPos> getHubPositionsFromKeychain() {
        Set<BlockPos> hubs = new HashSet<>();
        ItemStack keychain = getKeychainStack();
        if (keychain.m_41619_()) return hubs;

        ItemStackHandler h = KeychainItem.getHandler(keychain);
        for (int i = 0; i < h.getSlots(); i++) {
            ItemStack k = h.getStackInSlot(i);
            if (k.m_41619_() || !k.m_41782_()) continue;
            if (!k.m_41783_().m_128441_("hub_pos")) continue;
            hubs.add(BlockPos.m_122022_(k.m_41783_().m_128454_("hub_pos")).m_7949_());
        }
        return hubs;
    }

    /**
     * Reconciles keychainRegisteredHubs with the keychain's current hubs. Example: registered {A,
     * B} and desired {B, C} unregisters A and forgets it, keeps B, and asks C to register. Hubs
     * that are unloaded or refuse stay out of the set and are retried on the next call.
     */
    private void syncKeychainHubLinks(Level level) {
        // Compute desired set from keychain (if present)
        Set<BlockPos> desired = getHubPositionsFromKeychain();

        // Unregister hubs no longer desired
        var it = keychainRegisteredHubs.iterator();
        while (it.hasNext()) {
            BlockPos oldHubPos = it.next();
            if (!desired.contains(oldHubPos)) {
                // unregister, unless the link key names that hub too
                if (level.m_46805_(oldHubPos) && !(lastHubId != null && oldHubPos.equals(lastHubPos))) {
                    var be = level.m_7702_(oldHubPos);
                    if (be instanceof HubBlockEntity hub) {
                        hub.unregisterSorter(this.f_58858_);
                    }
                }
                // Removed in this branch whether or not the hub was reached, so the set lists only
                // desired hubs.
                it.remove();
            }
        }

        // Register hubs newly desired (chunk must be loaded)
        for (BlockPos hubPos : desired) {
            if (keychainRegisteredHubs.contains(hubPos)) continue;
            // Skipping unloaded hubs leaves them out of the set, so a later sync tries them again
            // once loaded.
            if (!level.m_46805_(hubPos)) continue;

            var be = level.m_7702_(hubPos);
            if (be instanceof HubBlockEntity hub) {
                // Only an accepted registration is recorded; a refusal is asked again at each
                // sync.
                if (hub.tryRegisterSorter(this.f_58858_)) {
                    keychainRegisteredHubs.add(hubPos);
                }
            }
        }
    }

    // 10 filter ghost slots
    private final ItemStack[] filters = new ItemStack[10];

    // Base operation timing (ticks). Speed Coils speed this up.
    
    private static final int BASE_INTERVAL_TICKS = 20;
    /**
     * Floor for getOperationIntervalTicks: with one tick saved per two coils from the base of 20,
     * 36 or more coils reach 2.
     */
    private static final int MIN_INTERVAL_TICKS = 2;

    /**
     * Each stack booster adds one to this per-filter craft cap; see getTransferAmount.
     */
    private static final int BASE_TRANSFER_AMOUNT = 1;

    // --- Autocrafting: crafting recipes cached by output item ---
    private static final Map<Item, List<CraftingRecipe>> RECIPE_CACHE = new HashMap<>();
    // The recipe manager the cache was built from; a reload or another world brings a new one.
    private static RecipeManager recipeCacheSource = null;

    /**
     * Per-slot item counts, indexed like the hub inventory, that pickOne set aside for one craft;
     * nothing leaves the hub until consume runs.
     */
    private static class Reservation {
        private final int[] reserved;
        Reservation(int[] reserved) { this.reserved = reserved; }

        /**
         * Extracts each reserved count slot by slot; when a slot yields less than reserved,
         * whatever it did yield is inserted back stacked and false stops the craft.
         */
        boolean consume(IItemHandler hubInv) {
            for (int slot = 0; slot < reserved.length; slot++) {
                int count = reserved[slot];
                if (count <= 0) continue;

                ItemStack extracted = hubInv.extractItem(slot, count, false);
                // The hub inventory can change between reservation and consumption, so the exact
                // count is checked rather than assumed.
                if (extracted.m_41613_() != count) {
                    if (!extracted.m_41619_()) ItemHandlerHelper.insertItemStacked(hubInv, extracted, false);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Menu of type f_39959_ with id -1 whose m_7648_ yields an empty stack and whose m_6875_ is
     * false; here it serves only as the owner the crafting grid in tryCraftRecipeBatch needs.
     */
    private static class DummyMenu extends AbstractContainerMenu {
        protected DummyMenu() { super(MenuType.f_39959_, -1); }
        @Override public ItemStack m_7648_(Player p, int i) { return ItemStack.f_41583_; }
        @Override public boolean m_6875_(Player p) { return false; }
    }

    public SorterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SORTER_BE.get(), pos, state);
        // Filling with empty stacks keeps filter entries non-null from construction on.
        for (int i = 0; i < filters.length; i++) filters[i] = ItemStack.f_41583_;
    }

    // ----- Containers / state -----

    public SimpleContainer getLinkInv() { return linkInv; }
    public SimpleContainer getUpgradeInv() { return upgradeInv; }

    /**
     * Counts coil items, not slots: two coils in one slot count as two.
     */
    public int getSpeedCoilCount() { return countUpgradeItems(ModItems.SPEED_COIL.get()); }
    /**
     * Example: three stack boosters give 1 + 3 = 4 items per filter item per pass.
     */
    public int getTransferAmount() {
        int boosters = countUpgradeItems(ModItems.STACK_BOOSTER.get());
        int amt = BASE_TRANSFER_AMOUNT + boosters;
        return Math.max(1, amt);
    }

    /**
     * Example: 7 coils give a reduction of 7 / 2 = 3, so a pass every 17 ticks.
     */
    public int getOperationIntervalTicks() {
        int coils = countUpgradeItems(ModItems.SPEED_COIL.get());
        int reduction = coils / 2;
        int interval = BASE_INTERVAL_TICKS - reduction;
        return Math.max(MIN_INTERVAL_TICKS, interval);
    }

    /**
     * Drops the link key and every upgrade, including a keychain; filters are ghost copies and are
     * not dropped.
     */
    public void dropContents(Level level) {
        Containers.m_19002_(level, f_58858_, linkInv);
        Containers.m_19002_(level, f_58858_, upgradeInv);
    }

    // ----- Filter / whitelist helpers -----

    public ItemStack getFilter(int i) {
        // An index outside 0 to 9 yields an empty stack instead of throwing.
        if (i < 0 || i >= filters.length) return ItemStack.f_41583_;
        ItemStack f = filters[i];
        return f == null ? ItemStack.f_41583_ : f;
    }

    public void setFilter(int i, ItemStack stack) {
        // Out-of-range indices are ignored; a null stack is stored as empty.
        if (i < 0 || i >= filters.length) return;
        // store a copy so menus can't mutate internal references
        filters[i] = stack == null ? ItemStack.f_41583_ : stack.m_41777_();
        m_6596_();
    }

    public boolean hasAnyFiltersSet() {
        // serverTick crafts nothing unless this finds at least one non-empty filter.
        for (ItemStack f : filters) if (f != null && !f.m_41619_()) return true;
        return false;
    }

    /**
     * Matches by item alone, so tags and count of the filter are ignored; a null or empty stack
     * never matches.
     */
    public boolean matchesWhitelist(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        for (ItemStack f : filters) {
            if (f == null || f.m_41619_()) continue;
            if (f.m_41720_() == stack.m_41720_()) return true;
        }
        return false;
    }

    // ----- Linking -----

    private void onLinkChanged() {
        // Only the server side manages hub registrations.
        if (this.f_58857_ != null && this.f_58857_.f_46443_) return;
        if (handlingLinkChange) return;
        handlingLinkChange = true;
        try {

        // A key counts only with both a UUID hub_id and a hub_pos; a key lacking either is handled
        // like an empty slot, so any previous link-key hub is unregistered.
        ItemStack key = linkInv.m_8020_(0);
        UUID newHubId = null;
        BlockPos newHubPos = null;

        if (!key.m_41619_() && key.m_41782_()
                && key.m_41783_().m_128403_("hub_id")
                && key.m_41783_().m_128441_("hub_pos")) {
            newHubId = key.m_41783_().m_128342_("hub_id");
            newHubPos = BlockPos.m_122022_(key.m_41783_().m_128454_("hub_pos"));
        }

        // The game loads a block entity before it gives it its level. The hub saved this link
        // itself, so without a level the key's hub is only remembered, and nothing is cleared while
        // that hub may not be loaded yet.
        if (f_58857_ == null) {
            lastHubId = newHubId;
            lastHubPos = newHubPos;
            return;
        }

        // unregister old, unless the keychain registered that hub too (as it did any fallback hub)
        if (lastHubPos != null && !keychainRegisteredHubs.contains(lastHubPos) && (newHubPos == null || !lastHubPos.equals(newHubPos))) {
            var oldBe = f_58857_.m_7702_(lastHubPos);
            if (oldBe instanceof HubBlockEntity oldHub) oldHub.unregisterSorter(f_58858_);
        }

        // register new
        if (newHubPos != null && (lastHubPos == null || !lastHubPos.equals(newHubPos))) {
            var be = f_58857_.m_7702_(newHubPos);
            boolean ok = false;
            if (be instanceof HubBlockEntity newHub) {
                ok = newHub.tryRegisterSorter(f_58858_);
                // Clearing the slot re-enters onLinkChanged through m_6596_, and
                // handlingLinkChange returns that call early.
                if (!ok) {
                    // registration refused -> clear
                    linkInv.m_6836_(0, ItemStack.f_41583_);
                    newHubId = null;
                    newHubPos = null;
                }
            } else {
                // target isn't a hub -> clear
                linkInv.m_6836_(0, ItemStack.f_41583_);
                newHubId = null;
                newHubPos = null;
            }
            // A cleared key is dropped at the sorter's centre rather than lost.
            if (newHubPos == null) Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, key);
        }

        // Both fields now describe the accepted key or are null, and the sorter is marked changed
        // so the new state is saved.
        lastHubId = newHubId;
        lastHubPos = newHubPos;
        m_6596_();
        } finally {
            // The flag is reset even if a step above throws, or every later link change would be
            // ignored.
            handlingLinkChange = false;
        }
    }

    /**
     * Checks the union of link-key and keychain hub ids; only the id is compared, with no check
     * that the hub accepted this sorter.
     */
    public boolean isLinkedTo(UUID hubId) {
        return getAuthorizedHubIds().contains(hubId);
    }

    /**
     * Returns the first key, in keychain slot order, whose hub is in keychainRegisteredHubs, or
     * null when none qualifies.
     */
    private BlockPos getFirstHubPosFromKeychain() {
        ItemStack keychain = getKeychainStack();
        if (keychain.m_41619_()) return null;

        ItemStackHandler h = KeychainItem.getHandler(keychain);
        for (int i = 0; i < h.getSlots(); i++) {
            ItemStack k = h.getStackInSlot(i);
            if (k.m_41619_() || !k.m_41782_()) continue;
            if (!k.m_41783_().m_128441_("hub_pos")) continue;
            BlockPos hubPos = BlockPos.m_122022_(k.m_41783_().m_128454_("hub_pos"));
            // Only a hub that has registered this sorter counts.
            if (keychainRegisteredHubs.contains(hubPos)) return hubPos;
        }
        return null;
    }

    // ----- Upgrades helpers -----

    private boolean hasAutocraftUpgrade() {
        // Any single autocrafter core in any upgrade slot enables crafting.
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            ItemStack s = upgradeInv.m_8020_(i);
            if (!s.m_41619_() && s.m_150930_(ModItems.AUTOCRAFTER_CORE.get())) return true;
        }
        return false;
    }

    /**
     * Sums stack counts over all four slots: two coils in slot 0 and three in slot 2 give 5.
     */
    private int countUpgradeItems(Item upgradeItem) {
        int total = 0;
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            ItemStack s = upgradeInv.m_8020_(i);
            if (s.m_41619_()) continue;
            if (s.m_41720_() == upgradeItem) total += s.m_41613_();
        }
        return total;
    }

    public ItemStack getKeychainStack() {
        // Only the first keychain in slot order is used for linking, registrations and authorized
        // ids; any further keychain is ignored.
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            ItemStack s = upgradeInv.m_8020_(i);
            if (!s.m_41619_() && s.m_150930_(ModItems.KEYCHAIN_MODULE.get())) {
                return s;
            }
        }
        return ItemStack.f_41583_;
    }

    
    /**
     * Unlike onLinkChanged, the link slot here needs only hub_id, not hub_pos; the set removes
     * duplicate ids and is empty when no key exists.
     */
    public Set<UUID> getAuthorizedHubIds() {
        // System link slot (single key)
        Set<UUID> ids = new HashSet<>();
        ItemStack key = linkInv.m_8020_(0);
        if (!key.m_41619_() && key.m_41782_() && key.m_41783_().m_128403_("hub_id")) {
            ids.add(key.m_41783_().m_128342_("hub_id"));
        }

        // Keychain module: first keychain found in the upgrade slots
        ItemStack keychain = getKeychainStack();
        if (!keychain.m_41619_()) {
            ItemStackHandler h = KeychainItem.getHandler(keychain);
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack k = h.getStackInSlot(i);
                if (k.m_41619_() || !k.m_41782_()) continue;
                if (!k.m_41783_().m_128403_("hub_id")) continue;
                ids.add(k.m_41783_().m_128342_("hub_id"));
            }
        }

        return ids;
    }

    // ----- Ticking -----

    public static void serverTick(Level level, BlockPos pos, BlockState state, SorterBlockEntity sorter) {
        if (level.f_46443_) return;
        // Uses absolute game time, so every sorter syncs on the same ticks.
        if ((level.m_46467_() % 20) == 0) sorter.syncKeychainHubLinks(level);

        if (sorter.lastHubId == null) {
            // No system key linked: fall back to the first hub from the keychain module, looked up
            // again each tick so that it ends with the keychain, its key or its registration.
            BlockPos fromKeychain = sorter.getFirstHubPosFromKeychain();
            sorter.lastHubPos = fromKeychain;
            // With neither a link key nor a keychain hub that accepted this sorter, nothing is
            // crafted.
            if (fromKeychain == null) return;
        }

        if (!sorter.hasAutocraftUpgrade()) return;
        // Filters name the items to craft; with all ten empty a pass has no target.
        if (!sorter.hasAnyFiltersSet()) return;

        int interval = sorter.getOperationIntervalTicks();
        if (interval <= 0) interval = BASE_INTERVAL_TICKS;
        // Example: with an interval of 17, passes run at game times 0, 17, 34 and so on.
        if (level.m_46467_() % interval != 0) return;

        sorter.tryAutocraftOnce(level);
    }

    private void tryAutocraftOnce(Level level) {
        var hubBe = level.m_7702_(lastHubPos);
        // Crafting needs a hub block entity still present at lastHubPos.
        if (!(hubBe instanceof HubBlockEntity)) return;

        BlockState hubState = level.m_8055_(lastHubPos);
        if (!hubState.m_61138_(HubBlock.FACING)) return;

        // Ingredients come from the block the hub faces, not from the hub itself.
        BlockPos hubInvPos = lastHubPos.m_121945_(hubState.m_61143_(HubBlock.FACING));
        IItemHandler hubInv = getHandlerAt(level, hubInvPos);
        if (hubInv == null) return;

        BlockState sorterState = this.m_58900_();
        if (!sorterState.m_61138_(SorterBlock.FACING)) return;

        // Results go to the block the sorter's FACING points at; without a container there,
        // nothing is crafted.
        BlockPos sorterInvPos = f_58858_.m_121945_(sorterState.m_61143_(SorterBlock.FACING));
        IItemHandler sorterOut = getHandlerAt(level, sorterInvPos);
        if (sorterOut == null) return;

        // Each filter item may yield at most this many items per pass.
        int capPerTarget = getTransferAmount();
        int distinctDone = 0;

        Set<Item> craftedTypes = new HashSet<>();
        // Only filters that actually crafted count toward the per-pass limit; failures let the
        // loop move on to later filters.
        for (int i = 0; i < filters.length && distinctDone < getTransfersPerCycle(); i++) {
            ItemStack target = getFilter(i);
            if (target.m_41619_()) continue;

            Item outItem = target.m_41720_();
            // A repeated filter item is skipped once it has crafted. Example: filters iron, iron,
            // gold with cap 2 craft at most 2 iron, then try gold.
            if (craftedTypes.contains(outItem)) continue;

            int crafted = tryCraftTargetBatch(level, target, hubInv, sorterOut, capPerTarget);
            if (crafted > 0) {
                craftedTypes.add(outItem);
                distinctDone++;
            }
        }
    }

    /**
     * Tries the cached recipes in order and returns the count from the first one that crafts
     * anything.
     */
    private int tryCraftTargetBatch(Level level, ItemStack target, IItemHandler hubInv, IItemHandler sorterOut, int cap) {
        List<CraftingRecipe> recipes = getRecipesForOutput(level, target);
        if (recipes.isEmpty()) return 0;

        for (CraftingRecipe recipe : recipes) {
            int crafted = tryCraftRecipeBatch(level, recipe, hubInv, sorterOut, cap);
            if (crafted > 0) return crafted;
        }
        return 0;
    }

    private static List<CraftingRecipe> getRecipesForOutput(Level level, ItemStack target) {
        Item item = target.m_41720_();
        // Static and keyed by item, so the list, including an empty one, is built once per recipe
        // manager and then reused.
        if (recipeCacheSource != level.m_7465_()) {
            RECIPE_CACHE.clear();
            recipeCacheSource = level.m_7465_();
        }
        return RECIPE_CACHE.computeIfAbsent(item, it -> {
            // Every crafting recipe is listed and matched on its result's item alone, so the
            // result's count and NBT don't matter.
            var all = level.m_7465_().m_44013_(RecipeType.f_44107_);
            List<CraftingRecipe> out = new ArrayList<>();
            for (CraftingRecipe r : all) {
                ItemStack result = r.m_8043_(level.m_9598_());
                if (!result.m_41619_() && result.m_41720_() == it) out.add(r);
            }
            return out;
        });
    }

    /**
     * Crafts one recipe repeatedly until the cap is reached or any step fails, returning the items
     * delivered. Example: cap 3 and a recipe yielding 2 deliver 2, then 1 with 1 surplus sent back
     * to the hub, for 3.
     */
    private int tryCraftRecipeBatch(Level level, CraftingRecipe recipe, IItemHandler hubInv, IItemHandler sorterOut, int cap) {
        int craftedTotal = 0;
        // A cap of zero or less still allows one item.
        cap = Math.max(1, cap);

        while (craftedTotal < cap) {
            DummyMenu dummy = new DummyMenu();
            // A fresh grid each round keeps the items placed in one craft from carrying into the
            // next.
            TransientCraftingContainer grid = new TransientCraftingContainer(dummy, 3, 3);

            Reservation reservation = reserveIntoGrid(recipe, hubInv, grid);
            if (reservation == null) break;

            // The placement from reserveIntoGrid is checked against the recipe's own matching
            // before anything leaves the hub.
            if (!recipe.m_5818_(grid, level)) break;

            ItemStack result = recipe.m_5874_(grid, level.m_9598_());
            if (result.m_41619_()) break;

            int remainingCap = cap - craftedTotal;
            // The result is trimmed to the remaining cap: a recipe yielding 4 with 2 left delivers
            // 2, and the other 2 go back to the hub with the leftovers below.
            ItemStack surplus = result.m_41777_();
            // When the result fits within the remaining cap, the surplus shrinks to empty and the
            // leftover loop skips it.
            surplus.m_41774_(remainingCap);
            if (result.m_41613_() > remainingCap) result.m_41764_(remainingCap);

            // The whole trimmed result must fit into the output before ingredients are taken; a
            // partial fit stops the batch with the hub untouched.
            ItemStack sim = ItemHandlerHelper.insertItemStacked(sorterOut, result.m_41777_(), true);
            if (!sim.m_41619_()) break;

            // On a failed consume the batch stops and nothing is delivered for this round.
            if (!reservation.consume(hubInv)) break;

            // Leftovers from the recipe and the surplus go back into the hub. Whatever does not fit
            // is dropped at the sorter's centre.
            List<ItemStack> remaining = new ArrayList<>(recipe.m_7457_(grid));
            remaining.add(surplus);
            for (ItemStack rem : remaining) {
                if (rem == null || rem.m_41619_()) continue;
                // Each remainder is inserted as a copy, so the recipe's own stacks are not
                // changed.
                ItemStack leftover = ItemHandlerHelper.insertItemStacked(hubInv, rem.m_41777_(), false);
                if (!leftover.m_41619_()) {
                    Containers.m_18992_(level, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, leftover);
                }
            }

            // The simulated insert above found room for this exact stack.
            ItemHandlerHelper.insertItemStacked(sorterOut, result.m_41777_(), false);
            // Counts the trimmed amount, so craftedTotal never passes the cap.
            craftedTotal += result.m_41613_();
        }

        return craftedTotal;
    }

    /** Reserve ingredients and place 1 item per slot into grid, honoring shaped patterns. */
    private Reservation reserveIntoGrid(CraftingRecipe recipe, IItemHandler hubInv, TransientCraftingContainer grid) {
        // Clears the grid first, so cells a pattern does not cover stay empty.
        for (int i = 0; i < grid.m_6643_(); i++) grid.m_6836_(i, ItemStack.f_41583_);

        var ingredients = recipe.m_7527_();
        if (ingredients.isEmpty()) return null;

        // Shared with every pickOne call for this craft, so one hub stack is never counted twice:
        // a slot of 2 planks supplies at most 2 cells.
        int[] reserved = new int[hubInv.getSlots()];

        if (recipe instanceof ShapedRecipe shaped) {
            int w = shaped.m_44220_();
            int h = shaped.m_44221_();
            // Patterns wider or taller than the 3 by 3 grid cannot be placed.
            if (w <= 0 || h <= 0 || w > 3 || h > 3) return null;

            var ing = shaped.m_7527_();
            if (ing.size() < w * h) return null;

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    Ingredient need = ing.get(x + y * w);
                    // The pattern is laid out from the grid's top-left corner: in a 2 by 2
                    // pattern, cell (1, 1) is ingredient 3 and grid cell 4.
                    int gridIndex = x + y * 3;
                    // Ingredients for which m_43947_ is true leave their cell empty and reserve
                    // nothing.
                    if (need.m_43947_()) {
                        grid.m_6836_(gridIndex, ItemStack.f_41583_);
                        continue;
                    }
                    ItemStack one = pickOne(hubInv, need, reserved);
                    if (one.m_41619_()) return null;
                    grid.m_6836_(gridIndex, one);
                }
            }
            return new Reservation(reserved);
        }

        // Shapeless recipes fill grid cells 0 to 8 in ingredient order; a tenth non-empty
        // ingredient makes the recipe unplaceable.
        int cursor = 0;
        for (Ingredient need : ingredients) {
            if (need.m_43947_()) continue;
            if (cursor >= 9) return null;
            ItemStack one = pickOne(hubInv, need, reserved);
            if (one.m_41619_()) return null;
            grid.m_6836_(cursor, one);
            cursor++;
        }

        return new Reservation(reserved);
    }

    /**
     * Takes the first hub slot, in slot order, that passes the ingredient test and still has
     * unreserved items, reserves one there, and returns a one-item copy for the grid; nothing is
     * extracted yet.
     */
    private ItemStack pickOne(IItemHandler hubInv, Ingredient need, int[] reserved) {
        for (int s = 0; s < hubInv.getSlots(); s++) {
            ItemStack in = hubInv.getStackInSlot(s);
            if (in.m_41619_()) continue;
            if (!need.test(in)) continue;

            int available = in.m_41613_() - reserved[s];
            if (available <= 0) continue;

            reserved[s] += 1;
            ItemStack one = in.m_41777_();
            one.m_41764_(1);
            return one;
        }
        return ItemStack.f_41583_;
    }

// ----- Inventory helpers -----

    private IItemHandler getHandlerAt(Level level, BlockPos pos) {
        // m_59390_ finds the container at the position; it is wrapped so the crafting code can use
        // the item-handler calls.
        Container container = HopperBlockEntity.m_59390_(level, pos);
        if (container == null) return null;
        return new InvWrapper(container);
    }

    // ----- Menu -----

    @Override
    public Component m_5446_() {
        return Component.m_237115_("gui.logichest.sorter.title");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Each menu is bound to this block entity, so slot edits in the menu act on its
        // containers.
        return new SorterMenu(id, inv, this);
    }

    // ----- NBT -----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        // The link key sits under link/item, upgrades under upgrades/slot_0 to slot_3, and filters
        // as top-level filter_0 to filter_9; empty stacks are written too.
        CompoundTag linkTag = new CompoundTag();
        linkTag.m_128365_("item", linkInv.m_8020_(0).m_41739_(new CompoundTag()));
        tag.m_128365_("link", linkTag);

        CompoundTag upTag = new CompoundTag();
        for (int i = 0; i < UPGRADE_SLOTS; i++) {
            upTag.m_128365_("slot_" + i, upgradeInv.m_8020_(i).m_41739_(new CompoundTag()));
        }
        tag.m_128365_("upgrades", upTag);

        // store filters as ItemStack NBT
        for (int i = 0; i < filters.length; i++) {
            // getFilter turns a null entry into an empty stack, so every filter key is written.
            CompoundTag f = new CompoundTag();
            getFilter(i).m_41739_(f);
            tag.m_128365_("filter_" + i, f);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // Missing tags load as empty slots, so older or partial saves still load.
        if (tag.m_128441_("link")) {
            CompoundTag linkTag = tag.m_128469_("link");
            if (linkTag.m_128441_("item")) {
                // This write reaches onLinkChanged through linkInv's override; with no level set,
                // it only remembers the key's hub.
                linkInv.m_6836_(0, ItemStack.m_41712_(linkTag.m_128469_("item")));
            } else {
                linkInv.m_6836_(0, ItemStack.f_41583_);
            }
        } else {
            linkInv.m_6836_(0, ItemStack.f_41583_);
        }

        if (tag.m_128441_("upgrades")) {
            CompoundTag upTag = tag.m_128469_("upgrades");
            for (int i = 0; i < UPGRADE_SLOTS; i++) {
                if (upTag.m_128441_("slot_" + i)) {
                    // Each write runs the upgradeInv override, which skips the hub sync while no
                    // level is set.
                    upgradeInv.m_6836_(i, ItemStack.m_41712_(upTag.m_128469_("slot_" + i)));
                } else {
                    upgradeInv.m_6836_(i, ItemStack.f_41583_);
                }
            }
        } else {
            for (int i = 0; i < UPGRADE_SLOTS; i++) upgradeInv.m_6836_(i, ItemStack.f_41583_);
        }

        // backfill / load filters
        for (int i = 0; i < filters.length; i++) {
            if (tag.m_128441_("filter_" + i)) {
                // Filters are restored straight from their saved stacks, keeping their saved
                // count.
                filters[i] = ItemStack.m_41712_(tag.m_128469_("filter_" + i));
            } else {
                filters[i] = ItemStack.f_41583_;
            }
        }

        // Re-registers with the hub from the loaded key; before a level is set, it only remembers
        // the key's hub.
        onLinkChanged();
    }
}
