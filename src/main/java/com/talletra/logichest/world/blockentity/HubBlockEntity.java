/*
 * Runs a hub block that crafts a link key from three fixed input items and routes items from the
 * inventory in front of the hub into the inventories in front of its linked sorters. Each server
 * tick, serverTick advances the crafting state, counts down per-sorter cooldowns, then
 * routeThisTick visits eligible sorters in rotating order and moves up to a configured number of
 * distinct item types to each one through moveUpTo. The set of linked sorter positions and its
 * matching cooldown map are shared state, pruned both when linking and when routing. Save and load
 * carry the craft slots, progress, rotation index, hub id and links, and the same tag is used for
 * client sync.
 */
package com.talletra.logichest.world.blockentity;

import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.registry.ModBlockEntities;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.world.block.HubBlock;
import com.talletra.logichest.world.block.SorterBlock;
import com.talletra.logichest.world.menu.HubMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * Hub core:
 * - Key crafting from 3 input slots into 1 output slot.
 * - Maintains a list of linked sorters (max from config).
 * - Round-robin: each tick, go through the linked sorters; check cooldown; attempt transfers based on that sorter's settings.
 */
public class HubBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slots 0 to 2 are the recipe inputs and slot 3 is the output, as named by the constants
     * below.
     */
    private final SimpleContainer craftInv = new SimpleContainer(4);
    private int craftProgress = 0;
    /**
     * True between the tick that sees a valid recipe and the tick that finishes or abandons the
     * craft. craftProgress is only advanced while this is set.
     */
    private boolean crafting = false;

    /**
     * Created lazily and then persisted. Keys and sorters compare against this id, so it must stay
     * the same once handed out.
     */
    private UUID hubId;
    private final Set<BlockPos> linkedSorters = new HashSet<>();
    /**
     * Ticks remaining before each sorter may receive again. It is kept keyed to the same positions
     * as linkedSorters, and entries absent from linkedSorters are removed.
     */
    private final Map<BlockPos, Integer> sorterCooldowns = new HashMap<>();
    /**
     * Offset into the eligible-sorter list where the next routing tick starts. It can exceed the
     * list size because it is normalised with floorMod before use.
     */
    private int rrStartIndex = 0;

    private static final int INPUT0 = 0, INPUT1 = 1, INPUT2 = 2, OUTPUT = 3;

    public HubBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HUB_BE.get(), pos, state);
    }

    // --- Config helpers ---
    private int getCraftTimeTicks() {
        return ModConfig.SERVER.keyCraftTimeTicks.get();
    }

    private int getMaxLinkedSorters() {
        return ModConfig.SERVER.maxLinkedSorters.get();
    }

    private int getTransfersPerCycle() {
        return ModConfig.SERVER.transfersPerCycle.get();
    }

    private int getBaseRoutingCooldownTicks() {
        return ModConfig.SERVER.hopperCooldownTicks.get();
    }

    // Accessors for menu/screen
    public Container getCraftInv() {
        return craftInv;
    }

    public int getCraftProgress() {
        return craftProgress;
    }

    public int getCraftTime() {
        return getCraftTimeTicks();
    }

    /**
     * Any caller, including save, crafting and pruning, fixes the id on first use.
     */
    public UUID getOrCreateHubId() {
        if (hubId == null) hubId = UUID.randomUUID();
        return hubId;
    }

    public Set<BlockPos> getLinkedSorters() {
        return linkedSorters;
    }

    public boolean isSorterLinked(BlockPos sorterPos) {
        if (sorterPos == null) return false;
        // Stored keys are the converted form produced by the same call in tryRegisterSorter, so
        // lookups go through it as well.
        return linkedSorters.contains(sorterPos.m_7949_());
    }

    /**
     * Marks the entity changed and, when a level is attached and its flag is false, sends a block
     * update with flags 3 so client copies refresh.
     */
    private void markDirtyAndSync() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // Linking helpers
    public boolean tryRegisterSorter(BlockPos pos) {
        if (pos == null) return false;
        BlockPos imm = pos.m_7949_();
        if (linkedSorters.contains(imm)) return true;
        int max = Math.max(1, getMaxLinkedSorters());
        if (f_58857_ != null) {
            int current = getLinkedCount(f_58857_);
            if (current >= max) return false;
        } else {
            if (linkedSorters.size() >= max) return false;
        }
        linkedSorters.add(imm);
        // putIfAbsent makes a new sorter start eligible, with cooldown 0, without resetting an
        // existing entry.
        sorterCooldowns.putIfAbsent(imm, 0);
        markDirtyAndSync();
        return true;
    }

    /**
     * Registers a sorter, ignoring whether the hub accepted it.
     */
    public void registerSorter(BlockPos pos) {
        tryRegisterSorter(pos);
    }

    public void unregisterSorter(BlockPos pos) {
        if (pos == null) return;
        BlockPos imm = pos.m_7949_();
        linkedSorters.remove(imm);
        // The cooldown is dropped together with the link so both collections stay keyed alike.
        sorterCooldowns.remove(imm);
        markDirtyAndSync();
    }

    /**
     * Uses the pruned count, so this call can also remove stale links as a side effect.
     */
    public boolean canAcceptMoreSorters(Level level) {
        return getLinkedCount(level) < getMaxLinked();
    }

    public void dropContents(Level level) {
        Containers.m_19002_(level, f_58858_, craftInv);
    }

    /**
     * Mutates linkedSorters and sorterCooldowns while counting, so the returned size only includes
     * sorters that are loaded and still claim this hub, plus unloaded ones kept as they are.
     */
    public int getLinkedCount(Level level) {
        // Prune invalids: missing, non-sorter, or sorter that no longer links to this hub. Unloaded ones are kept.
        UUID myHubId = getOrCreateHubId();
        linkedSorters.removeIf(p -> {
            if (p == null) return true;
            if (!level.m_46805_(p)) return false;
            BlockEntity be = level.m_7702_(p);
            if (!(be instanceof SorterBlockEntity sorter)) {
                sorterCooldowns.remove(p);
                return true;
            }
            boolean stillLinked = sorter.isLinkedTo(myHubId);
            if (!stillLinked) sorterCooldowns.remove(p);
            return !stillLinked;
        });
        // Catches cooldown entries whose position was removed from the link set by any path, not
        // only the ones handled above.
        sorterCooldowns.keySet().removeIf(p -> !linkedSorters.contains(p));
        return linkedSorters.size();
    }

    public int getMaxLinked() {
        return Math.max(1, ModConfig.SERVER.maxLinkedSorters.get());
    }

    // Networking for client sync
    @Override
    public CompoundTag m_5995_() {
        // The initial chunk-sync tag is the base helper's output, which goes through the save
        // override below.
        return m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        // The packet tag runs through the same load override as saved data, so client copies
        // replace craft slots, progress and links wholesale.
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        }
    }

    // === Sorter-based cooldown ===
    private int getCooldownForSorter(SorterBlockEntity sorter) {
        // each speed coil reduces the cooldown by one tick
        int base = Math.max(1, getBaseRoutingCooldownTicks());
        int coils = sorter.getSpeedCoilCount();
        int reduction = Math.min(coils, base - 1); // keep >= 1
        return base - reduction;
    }

    // === Crafting ===
    private boolean matchesRecipe() {
        ItemStack stack0 = craftInv.m_8020_(INPUT0);
        ItemStack stack1 = craftInv.m_8020_(INPUT1);
        ItemStack stack2 = craftInv.m_8020_(INPUT2);
        // Each input slot must hold its one specific item. Order matters and slots are not
        // interchangeable. Counts above one are allowed because each craft consumes only one of
        // each.
        return stack0.m_150930_(Items.f_42416_) && stack1.m_150930_(Items.f_42451_) && stack2.m_150930_(Items.f_151049_);
    }

    public boolean canStartCraft() {
        if (crafting) return false;
        if (!matchesRecipe()) return false;
        // A craft only starts when the output slot is empty, so a finished key is never
        // overwritten at start time.
        return craftInv.m_8020_(OUTPUT).m_41619_();
    }

    /**
     * Removes one item from each input, then places a fresh key in the output slot. The key's tag
     * binds it to this hub's id, packed position and dimension name.
     */
    private void finishCraft(Level level) {
        craftInv.m_7407_(INPUT0, 1);
        craftInv.m_7407_(INPUT1, 1);
        craftInv.m_7407_(INPUT2, 1);

        ItemStack key = new ItemStack(ModItems.LOGILINK_KEY.get());
        CompoundTag tag = key.m_41784_();
        tag.m_128362_("hub_id", getOrCreateHubId());
        tag.m_128356_("hub_pos", m_58899_().m_121878_());
        tag.m_128359_("hub_dim", level.m_46472_().m_135782_().toString());
        // The key replaces whatever is in the output slot rather than stacking with it.
        craftInv.m_6836_(OUTPUT, key);
        m_6596_();
    }

    // --- Tick & Routing ---
    public static void serverTick(Level level, BlockPos pos, BlockState state, HubBlockEntity hub) {
        // Crafting progression
        if (!hub.crafting) {
            // The tick that starts a craft does not count toward progress.
            if (hub.canStartCraft()) {
                hub.crafting = true;
                hub.craftProgress = 0;
                hub.m_6596_();
            }
        } else {
            // Removing any input mid-craft resets progress to zero instead of pausing it.
            if (!hub.matchesRecipe()) {
                hub.crafting = false;
                hub.craftProgress = 0;
                hub.m_6596_();
            } else {
                hub.craftProgress++;
                // Example: with craft time 100, progress reaches 100 on the 100th tick after the
                // start tick. A time of 0 or less finishes on the first counted tick.
                if (hub.craftProgress >= hub.getCraftTimeTicks()) {
                    hub.finishCraft(level);
                    hub.crafting = false;
                    hub.craftProgress = 0;
                }
                hub.m_6596_();
            }
        }

        // Round-robin routing (per linked sorter cooldown)
        hub.tickSorterCooldowns();
        hub.routeThisTick(level);
    }

    private void tickSorterCooldowns() {
        if (sorterCooldowns.isEmpty()) return;
        // Clamped at 0 so idle sorters do not accumulate negative values.
        sorterCooldowns.replaceAll((p, cd) -> Math.max(0, cd - 1));
    }

    private void routeThisTick(Level level) {
        // Caps how many different item types one sorter can receive per visit. It is at least 1.
        final int DISTINCT_TYPES_PER_TICK = Math.max(1, getTransfersPerCycle());

        // Live-check linked sorters, remove invalid ones
        linkedSorters.removeIf(p -> {
            if (p == null) return true;
            // Unloaded positions are kept linked. They just fail the eligibility check below.
            if (!level.m_46805_(p)) return false;
            return !(level.m_7702_(p) instanceof SorterBlockEntity);
        });
        sorterCooldowns.keySet().removeIf(p -> !linkedSorters.contains(p));

        UUID myHubId = getOrCreateHubId();

        // Precompute eligible sorters (linked + at least one filter set). Do NOT advance cursor here.
        List<BlockPos> eligible = new ArrayList<>();
        for (BlockPos p : linkedSorters) {
            BlockEntity be = level.m_7702_(p);
            if (be instanceof SorterBlockEntity s) {
                // Eligibility needs both this hub's link and at least one filter. Sorters failing
                // it keep their link but are not visited and do not move the cursor's modulus.
                if (s.isLinkedTo(myHubId) && s.hasAnyFiltersSet()) {
                    eligible.add(p);
                }
            }
        }
        if (eligible.isEmpty()) return;

        // Normalize start index in case the eligible list shrank
        rrStartIndex = Math.floorMod(rrStartIndex, eligible.size());

        // Per-sorter sent-type guard for this server tick
        Map<BlockPos, Set<Item>> perSorterSentTypes = new HashMap<>();

        for (int step = 0; step < eligible.size(); step++) {
            // Each eligible sorter is visited at most once per tick. Only the starting point
            // rotates, so each sorter gets the first pick of the source items in turn.
            BlockPos current = eligible.get((rrStartIndex + step) % eligible.size());

            // Respect per-sorter cooldown
            if (sorterCooldowns.getOrDefault(current, 0) > 0) continue;

            BlockEntity be = level.m_7702_(current);
            if (!(be instanceof SorterBlockEntity sorter)) continue;

            int amountPerType = Math.max(1, sorter.getTransferAmount());
            // The set is shared across passes inside one routing call, so a type already moved to
            // this sorter is not moved again this tick.
            Set<Item> sentTypes = perSorterSentTypes.computeIfAbsent(current, k -> new HashSet<>());

            // Try to move one or more DISTINCT item types according to this sorter's whitelist
            int movedTypes = tryRouteDistinctTypesToSorter(level, current, sorter, amountPerType, DISTINCT_TYPES_PER_TICK, sentTypes);
            if (movedTypes > 0) {
                // Cooldown only when something actually moved
                sorterCooldowns.put(current, getCooldownForSorter(sorter));
            } else {
                // Next tick retry quickly
                sorterCooldowns.put(current, 1);
            }
        }

        // Advance round-robin index for the next hub tick
        rrStartIndex = (rrStartIndex + 1) % eligible.size();
    }

    /**
     * Route up to maxDistinctTypes different item TYPES from the fixed inventory in front of the HUB
     * into the inventory in front of the target SORTER, respecting that sorter's per-type amount and whitelist.
     * Only considers item types allowed by the sorter's whitelist.
     */
    private int tryRouteDistinctTypesToSorter(Level level, BlockPos sorterPos, SorterBlockEntity sorter, int amountPerType, int maxDistinctTypes, Set<Item> sentTypes) {
        // Source inventory: the block directly IN FRONT of the hub (fixed facing)
        Direction facing = level.m_8055_(f_58858_).m_61143_(HubBlock.FACING);
        BlockPos sourcePos = f_58858_.m_121945_(facing);
        // Returns 0 before any gating when either end has no container, which the caller treats as
        // nothing moved.
        IItemHandler source = getHandlerAt(level, sourcePos);
        if (source == null) return 0;

        // Destination in front of the sorter
        BlockState sorterState = level.m_8055_(sorterPos);
        Direction sorterFacing = sorterState.m_61143_(SorterBlock.FACING);
        BlockPos destPos = sorterPos.m_121945_(sorterFacing);
        IItemHandler dest = getHandlerAt(level, destPos);
        if (dest == null) return 0;

        // Gating
        if (!sorter.isLinkedTo(getOrCreateHubId())) return 0;
        if (!sorter.hasAnyFiltersSet()) return 0;

        int movedDistinct = 0;
        maxDistinctTypes = Math.max(1, maxDistinctTypes);
        amountPerType = Math.max(1, amountPerType);

        // Iterate passes: each successful inner move adds exactly one NEW distinct type
        while (movedDistinct < maxDistinctTypes) {
            boolean movedSomethingThisPass = false;

            for (int i = 0; i < source.getSlots(); i++) {
                ItemStack inSlot = source.getStackInSlot(i);
                if (inSlot.m_41619_()) continue;
                Item type = inSlot.m_41720_();
                if (sentTypes.contains(type)) continue; // already sent this type for this sorter this tick

                // Check whitelist for this sorter (amount doesn't matter here)
                ItemStack probe = inSlot.m_41777_();
                // A one-item copy is used for the whitelist check so the real slot is left
                // untouched.
                probe.m_41764_(1);
                if (!sorter.matchesWhitelist(probe)) continue;

                // Only the single slot i is drawn from, so a type split across slots sends at most
                // that slot's contents, up to amountPerType.
                int moved = moveUpTo(source, i, dest, amountPerType);
                if (moved > 0) {
                    sentTypes.add(type);
                    movedDistinct++;
                    movedSomethingThisPass = true;
                    break; // move exactly one NEW type per outer pass; then evaluate again
                }
            }

            if (!movedSomethingThisPass) break; // no more new types can be moved into this sorter
        }

        return movedDistinct;
    }

    /**
     * Move up to `maxAmount` items from source slot -> dest, respecting dest stacking limits.
     *
     * @return how many items the destination accepted in simulation
     */
    private static int moveUpTo(IItemHandler source, int sourceSlot, IItemHandler dest, int maxAmount) {
        maxAmount = Math.max(1, maxAmount);
        ItemStack simExtract = source.extractItem(sourceSlot, maxAmount, true);
        if (simExtract.m_41619_()) return 0;

        // A copy is passed because the stack given to the simulated insert is not reused
        // afterwards.
        ItemStack simRemain = ItemHandlerHelper.insertItemStacked(dest, simExtract.m_41777_(), true);
        int accepted = simExtract.m_41613_() - simRemain.m_41613_();
        if (accepted <= 0) return 0;

        ItemStack extracted = source.extractItem(sourceSlot, accepted, false);
        if (extracted.m_41619_()) return 0;

        ItemStack remain = ItemHandlerHelper.insertItemStacked(dest, extracted, false);
        if (!remain.m_41619_()) {
            // return leftover to source if less than accepted got in
            ItemHandlerHelper.insertItemStacked(source, remain, false);
        }
        return accepted;
    }

    // === Inventory lookup ===
    private Container getContainerAt(Level level, BlockPos pos) {
        BlockState bs = level.m_8055_(pos);
        if (bs.m_60734_() instanceof ChestBlock cb) {
            Container combo = ChestBlock.m_51511_(cb, bs, level, pos, true);
            if (combo != null) return combo;
        }
        Container hopper = HopperBlockEntity.m_59390_(level, pos);
        if (hopper != null) return hopper;

        BlockEntity be = level.m_7702_(pos);
        if (be instanceof Container c) return c;
        return null;
    }

    private IItemHandler getHandlerAt(Level level, BlockPos pos) {
        Container inv = getContainerAt(level, pos);
        if (inv == null) return null;
        // A new wrapper is made on each lookup, so no handler is held between ticks.
        return new InvWrapper(inv);
    }

    // === MenuProvider & lifecycle ===
    @Override
    public Component m_5446_() {
        return Component.m_237115_("gui.logichest.hub.title");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu gets this entity directly and reads craftInv and progress through the accessors
        // above.
        return new HubMenu(id, inv, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag inv = new CompoundTag();
        // Each slot is written under its own key slot_0 to slot_3, including empty ones, so load
        // can read them back by index.
        for (int i = 0; i < craftInv.m_6643_(); i++) {
            CompoundTag slot = new CompoundTag();
            craftInv.m_8020_(i).m_41739_(slot);
            inv.m_128365_("slot_" + i, slot);
        }
        tag.m_128365_("craftInv", inv);
        tag.m_128405_("craftProgress", craftProgress);
        tag.m_128379_("crafting", crafting);
        tag.m_128405_("rrStartIndex", rrStartIndex);

        // An id that was never created is not written. It stays null after load and is created on
        // next use.
        if (hubId != null) tag.m_128362_("hub_id", hubId);

        ListTag list = new ListTag();
        // Links are stored as packed longs. Cooldowns are not saved.
        for (BlockPos p : linkedSorters) list.add(LongTag.m_128882_(p.m_121878_()));
        tag.m_128365_("linkedSorters", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("craftInv")) {
            CompoundTag inv = tag.m_128469_("craftInv");
            for (int i = 0; i < craftInv.m_6643_(); i++) {
                // Every slot is overwritten from its key when the inventory tag exists, so a
                // client sync fully replaces the craft slots.
                craftInv.m_6836_(i, ItemStack.m_41712_(inv.m_128469_("slot_" + i)));
            }
        }
        craftProgress = tag.m_128451_("craftProgress");
        crafting = tag.m_128471_("crafting");
        // Any stored value is accepted because routeThisTick normalises it against the current
        // eligible count.
        rrStartIndex = tag.m_128451_("rrStartIndex");

        if (tag.m_128403_("hub_id")) hubId = tag.m_128342_("hub_id");

        // Links are cleared before reading, so load replaces the whole set instead of merging it.
        linkedSorters.clear();
        if (tag.m_128441_("linkedSorters")) {
            ListTag list = tag.m_128437_("linkedSorters", 4); // 4 = long tag type
            for (int i = 0; i < list.size(); i++) {
                linkedSorters.add(BlockPos.m_122022_(((LongTag) list.get(i)).m_7046_()));
            }
        }
        sorterCooldowns.clear();
        // Every loaded link starts with cooldown 0, keeping the map keyed exactly like
        // linkedSorters.
        for (BlockPos p : linkedSorters) sorterCooldowns.put(p, 0);
    }

    @Nullable
    public Packet m_58483_() {
        // Delegates to getUpdatePacket, which builds the packet from this entity.
        return getUpdatePacket();
    }
}
