/*
 * Checks how a hub moves items from its own chest, the source at z 0, into the chests of linked
 * sorters placed further along z. Each case counts three items per chest after a set number of
 * ticks, and the cases cover the cooldown, boosters, coils, turn taking, sorters that are passed
 * over, and a keychain link.
 */
package com.talletra.logichest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class RoutingTest {
    static final Item I = Items.f_42416_, R = Items.f_42451_, C = Items.f_151049_;
    final TestWorld w = new TestWorld();
    /**
     * Field order matters: hubBefore creates the chest at z 0 that src reads.
     */
    final HubBlockEntity hub = w.hubBefore(p(0));
    final Container src = box(0);

    static BlockPos p(int z) { return new BlockPos(0, 0, z); }

    Container box(int z) { return (Container) w.level.m_7702_(p(z)); }

    ItemStack up(int n, boolean coil) { return new ItemStack((coil ? ModItems.SPEED_COIL : ModItems.STACK_BOOSTER).get(), n); }

    /** A sorter before the chest at z, linked by its own key, with an upgrade and filters clicked in. */
    SorterBlockEntity sorter(int z, ItemStack upgrade, Item... filters) {
        SorterBlockEntity s = w.sorterBefore(p(z));
        // link leaves this sorter's menu open, so the clicks below land in upgrade slot 1 and in
        // the filter slots from 5.
        w.link(s, w.craftKey(hub));
        if (!upgrade.m_41619_()) w.click(1, upgrade);
        for (int i = 0; i < filters.length; i++) w.click(5 + i, new ItemStack(filters[i]));
        return s;
    }

    int n(int z, Item it) {
        int t = 0;
        for (int i = 0; i < box(z).m_6643_(); i++) if (box(z).m_8020_(i).m_150930_(it)) t += box(z).m_8020_(i).m_41613_();
        return t;
    }

    List<Integer> at(int z) { return List.of(n(z, I), n(z, R), n(z, C)); }

    @Test
    void hubMovesFilteredItemsToLinkedSorterEachCooldown() {
        sorter(4, ItemStack.f_41583_, I);
        src.m_6836_(0, new ItemStack(R, 10));
        src.m_6836_(1, new ItemStack(I, 10));
        w.tick(1);
        assertEquals(List.of(1, 0, 0), at(4));
        assertEquals(List.of(9, 10, 0), at(0));
        // The first move comes at tick 1, skipping R because no filter matches it, and the next
        // comes at tick 9, so without coils one item moves every 8 ticks.
        w.tick(7);
        assertEquals(List.of(1, 0, 0), at(4));
        w.tick(1);
        assertEquals(List.of(2, 0, 0), at(4));
    }

    @Test
    void boostersSetAmountAndTypesComeFromLowestSlotsUpToTheConfiguredCount() {
        sorter(4, up(2, false));
        ItemStack tagged = new ItemStack(C, 5);
        tagged.m_41784_().m_128359_("n", "x");
        // The filter carries a tag and a count of 5, yet untagged C moves on the second cycle, so
        // matching goes by item alone.
        w.click(5, tagged);
        w.click(6, new ItemStack(I));
        w.click(7, new ItemStack(R));
        ModConfig.SERVER.transfersPerCycle.set(2);
        List<Item> order = List.of(R, I, R, C);
        for (int i = 0; i < 4; i++) src.m_6836_(i, new ItemStack(order.get(i), 10));
        w.tick(1);
        assertEquals(List.of(3, 3, 0), at(4));
        assertEquals(List.of(7, 10), List.of(src.m_8020_(0).m_41613_(), src.m_8020_(2).m_41613_()));
        ModConfig.SERVER.transfersPerCycle.set(3);
        w.tick(8);
        assertEquals(List.of(6, 6, 3), at(4));
        assertEquals(List.of(4, 10, 7), List.of(src.m_8020_(0).m_41613_(), src.m_8020_(2).m_41613_(), src.m_8020_(3).m_41613_()));
    }

    @Test
    void speedCoilsShortenTheCooldownDownToOneTick() {
        sorter(4, up(3, true), I);
        src.m_6836_(0, new ItemStack(I, 20));
        w.tick(5);
        assertEquals(1, n(4, I));
        w.tick(1);
        assertEquals(2, n(4, I));
        w.click(2, up(8, true));
        // Three coils gave moves at ticks 1 and 6, a 5-tick wait; that wait still runs, so once
        // eleven coils reach the one-tick floor, moves fall at ticks 11, 12 and 13.
        w.tick(7);
        assertEquals(5, n(4, I));
    }

    @Test
    void twoEligibleSortersTakeTurns() {
        sorter(4, up(8, true), I);
        sorter(8, up(8, true), I);
        List<Integer> first = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            src.m_6836_(0, new ItemStack(I));
            w.tick(1);
            first.add(n(4, I));
        }
        // The sorters alternate but either may go first, so both orders pass; the sum shows no
        // iron is lost.
        assertTrue(first.equals(List.of(1, 1, 2, 2)) || first.equals(List.of(0, 1, 1, 2)), first.toString());
        assertEquals(4, n(4, I) + n(8, I));
    }

    @Test
    void unlinkedUnfilteredAndFullSortersGetNothingAndPartOfAMoveFits() {
        SorterBlockEntity a = sorter(4, ItemStack.f_41583_, I);
        sorter(8, ItemStack.f_41583_);
        sorter(12, ItemStack.f_41583_, I);
        sorter(16, up(2, false), I);
        w.open(a.m_58899_());
        // a's key is removed while the hub is unloaded, so the hub still lists a below, yet a gets
        // nothing.
        w.level.setLoaded(hub.m_58899_(), false);
        w.click(0, ItemStack.f_41583_);
        w.level.setLoaded(hub.m_58899_(), true);
        assertTrue(hub.getLinkedSorters().contains(a.m_58899_()));
        for (int i = 0; i < 27; i++) {
            box(12).m_6836_(i, new ItemStack(R, 64));
            box(16).m_6836_(i, new ItemStack(i == 0 ? I : R, i == 0 ? 63 : 64));
        }
        src.m_6836_(0, new ItemStack(I, 10));
        w.tick(1);
        // Sorter 16's boosters ask for 3 but its chest has room for only 1 (63 to 64), so only one
        // iron leaves the source.
        assertEquals(List.of(9, 0, 0), at(0));
        assertEquals(List.of(64, 64 * 26, 0), at(16));
        assertEquals(List.of(0, 64 * 27, 0), at(12));
        assertEquals(List.of(0, 0, 0), at(4));
        assertEquals(List.of(0, 0, 0), at(8));
        box(12).m_6836_(0, ItemStack.f_41583_);
        w.tick(1);
        assertEquals(List.of(1, 64 * 26, 0), at(12));
        assertEquals(List.of(0, 0, 0), at(4));
    }

    @Test
    void sorterLinkedThroughKeychainIsServed() {
        ItemStack chain = new ItemStack(ModItems.KEYCHAIN_MODULE.get());
        ItemStack key = w.craftKey(hub);
        w.player.m_21008_(InteractionHand.MAIN_HAND, chain);
        w.player.useItem(InteractionHand.MAIN_HAND);
        w.click(0, key);
        w.open(w.sorterBefore(p(4)).m_58899_());
        // This sorter has no key in its link slot, only the keychain holding the key clicked in
        // above, and it is still served.
        w.click(1, chain);
        w.click(5, new ItemStack(I));
        src.m_6836_(0, new ItemStack(I, 10));
        w.tick(1);
        assertEquals(1, n(4, I));
    }
}
