/*
 * JUnit tests of sorter autocrafting in a TestWorld. A hub draws from the chest at P0, and a
 * sorter holding an autocrafter core fills the chest at P1; each test stocks P0, runs ticks and
 * counts items in both chests. The constructor loads five recipes into the level's recipe manager.
 * setup builds the hub, the sorter, their key link, the core and the filters that most tests start
 * from. Crafts land on cycle boundaries, so tests either step with cycle or time each craft with
 * craftTimes.
 */
package com.talletra.logichest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

import static com.talletra.logichest.registry.ModItems.*;
import static net.minecraft.world.item.Items.*;

class AutocraftTest {
    /**
     * BOTTLE and MILK exist for the remainders test, where each craft of D leaves a BOTTLE behind
     * and the second bottle finds no room beside the first.
     */
    static final Item IRON = f_42416_, RED = f_42451_, COP = f_151049_, A = new Item(new Item.Properties()),
            B = new Item(new Item.Properties()), C = new Item(new Item.Properties()), D = new Item(new Item.Properties()),
            BOTTLE = new Item(new Item.Properties().m_41487_(1)), MILK = new Item(new Item.Properties().m_41495_(BOTTLE));
    /**
     * P0, P1 and P2 hold chests; the hub and sorters stand next to them, and the tests reach the
     * chests through in.
     */
    static final BlockPos P0 = new BlockPos(0, 0, 0), P1 = new BlockPos(0, 0, 4), P2 = new BlockPos(0, 0, 8);
    final TestWorld w = new TestWorld();
    HubBlockEntity hub;
    SorterBlockEntity s;
    ChestBlockEntity out;

    AutocraftTest() {
        // e fills the two cells of A's 2x2 pattern that take nothing, which is why the shaped test
        // makes A from just two IRON.
        Ingredient e = Ingredient.f_43901_;
        var rm = w.level.m_7465_();
        rm.addRecipe(new ShapelessRecipe(new ItemStack(COP), NonNullList.of(i(IRON), i(RED))));
        rm.addRecipe(new ShapedRecipe(2, 2, NonNullList.of(i(IRON), e, e, i(IRON)), new ItemStack(A)));
        // B yields two items per RED, which lets the cap test see one craft overshoot a target's
        // limit.
        rm.addRecipe(new ShapelessRecipe(new ItemStack(B, 2), NonNullList.of(i(RED))));
        rm.addRecipe(new ShapelessRecipe(new ItemStack(C), NonNullList.of(i(COP))));
        rm.addRecipe(new ShapelessRecipe(new ItemStack(D), NonNullList.of(i(MILK))));
    }

    static Ingredient i(Item it) { return Ingredient.m_43929_(it); }

    static ItemStack st(net.minecraftforge.registries.RegistryObject<Item> it, int n) { return new ItemStack(it.get(), n); }

    /**
     * Counts every slot holding the item, so stacks split across slots add up.
     */
    static int n(Container c, Item it) {
        int n = 0;
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_150930_(it)) n += c.m_8020_(i).m_41613_();
        return n;
    }

    Container in(BlockPos p) { return (Container) w.level.m_7702_(p); }

    void put(int slot, Item it, int n) { in(P0).m_6836_(slot, new ItemStack(it, n)); }

    /** A sorter at P1 linked by its own key to a hub at P0, with a core and the given filters. */
    void setup(Item... filters) {
        hub = w.hubBefore(P0);
        s = w.sorterBefore(P1);
        out = (ChestBlockEntity) in(P1);
        w.link(s, w.craftKey(hub));
        // After the key link, the core goes into sorter slot 1, and the filters fill slots 5
        // onward, one item each.
        w.click(1, st(AUTOCRAFTER_CORE, 1));
        for (int i = 0; i < filters.length; i++) w.click(5 + i, new ItemStack(filters[i]));
    }

    /**
     * The single tick comes first so that a call made exactly on a multiple of 20 still runs to
     * the next boundary instead of stopping at once.
     */
    void cycle() { w.tick(1); w.tickToMultipleOf(20); }

    /**
     * Records the level time of each tick that raised the COP count in out, up to and including
     * the tick that reaches until; crafts of other items are not seen.
     */
    List<Long> craftTimes(long until) {
        List<Long> t = new ArrayList<>();
        while (w.level.m_46467_() < until) {
            int before = n(out, COP);
            w.tick(1);
            if (n(out, COP) > before) t.add(w.level.m_46467_());
        }
        return t;
    }

    @Test
    void linkedSorterCraftsFilteredItemFromHubChestIntoItsChest() {
        setup(COP);
        put(0, IRON, 2);
        put(1, RED, 2);
        cycle();
        // One craft per cycle: 2 IRON and 2 RED become 1 COP and leave 1 of each behind.
        assertEquals(List.of(1, 1, 1), List.of(n(out, COP), n(in(P0), IRON), n(in(P0), RED)));
    }

    @Test
    void craftsOnMultiplesOfIntervalLessOneTickPerTwoSpeedCoils() {
        setup(COP);
        put(0, IRON, 9);
        put(1, RED, 9);
        // At the base interval of 20, crafts land on ticks 20 and 40.
        assertEquals(List.of(20L, 40L), craftTimes(40));
        w.click(2, st(SPEED_COIL, 3));
        // Three coils take 3 / 2 = 1 tick off, so the interval is 19, and the next multiples after
        // 40 are 57 and 76.
        assertEquals(List.of(57L, 76L), craftTimes(80));
    }

    @Test
    void shapedPatternIsLaidOnTheGridFromSeveralSourceSlots() {
        setup(A);
        put(0, IRON, 1);
        put(5, IRON, 1);
        cycle();
        // IRON from slots 0 and 5 fills both pattern cells, so none is left.
        assertEquals(List.of(1, 0), List.of(n(out, A), n(in(P0), IRON)));
    }

    @Test
    void eachTargetCraftsUpToItsBoostedCapForTransfersPerCycleDistinctTargets() {
        ModConfig.SERVER.transfersPerCycle.set(2);
        setup(B, B, C, A);
        w.click(2, st(STACK_BOOSTER, 2));
        put(0, RED, 10);
        put(1, COP, 10);
        put(2, IRON, 2);
        cycle();
        // Filters B, B, C and A name only three distinct targets; with two transfers per cycle, B
        // and C are crafted and A's IRON is not touched.
        assertEquals(List.of(3, 3, 0), List.of(n(out, B), n(out, C), n(out, A)));
        // Two STACK_BOOSTERs cap each target at three here. B's two crafts use 2 RED and make 4:
        // three reach out, and the spare B returns to the hub chest. C takes 3 COP to make 3.
        assertEquals(List.of(8, 7, 2, 1), List.of(n(in(P0), RED), n(in(P0), COP), n(in(P0), IRON), n(in(P0), B)));
    }

    @Test
    void nothingLeavesTheHubChestWhenAnIngredientIsMissingOrTheOutputIsFull() {
        setup(COP);
        put(0, IRON, 2);
        cycle();
        // With RED missing, the IRON stays where it is.
        assertEquals(2, n(in(P0), IRON));
        put(1, RED, 2);
        // All 27 slots of out are filled, so a crafted COP has nowhere to go.
        for (int i = 0; i < 27; i++) out.m_6836_(i, new ItemStack(IRON, 64));
        cycle();
        // Neither ingredient is taken when the output has no room.
        assertEquals(List.of(2, 2, 0), List.of(n(in(P0), IRON), n(in(P0), RED), n(out, COP)));
    }

    @Test
    void remaindersGoBackToTheHubChestAndDropAtTheSorterWhenItIsFull() {
        setup(D);
        put(0, MILK, 3);
        for (int i = 1; i < 26; i++) put(i, IRON, 64);
        cycle();
        // The first craft uses 1 of the 3 MILK and puts its BOTTLE in slot 26, the only free slot.
        assertEquals(List.of(2, 1), List.of(n(in(P0), MILK), n(in(P0), BOTTLE)));
        cycle();
        assertEquals(List.of(1, 1, 2), List.of(n(in(P0), MILK), n(in(P0), BOTTLE), n(out, D)));
        // The second BOTTLE cannot join the first, so it is dropped at the sorter, and it is the
        // only dropped stack.
        assertEquals(1, w.level.droppedStacks.size());
        assertTrue(w.level.droppedStacks.get(0).m_150930_(BOTTLE));
    }

    @Test
    void sorterWithoutLinkKeyTakesTheFirstHubOnItsKeychain() {
        HubBlockEntity h2 = w.hubBefore(P2);
        hub = w.hubBefore(P0);
        s = w.sorterBefore(P1);
        out = (ChestBlockEntity) in(P1);
        // k2 is bound to h2 and goes into keychain slot 0, ahead of hub's key in slot 1, so h2 is
        // the first hub on the chain.
        ItemStack chain = st(KEYCHAIN_MODULE, 1), k2 = w.craftKey(h2);
        w.player.m_21008_(InteractionHand.MAIN_HAND, chain);
        w.player.useItem(InteractionHand.MAIN_HAND);
        w.click(0, k2);
        w.click(1, w.craftKey(hub));
        // Using the keychain left its menu open, so the sorter is opened before the chain goes
        // into its slot 1, with the core in slot 2 and the COP filter in slot 5.
        w.open(s.m_58899_());
        w.click(1, chain);
        w.click(2, st(AUTOCRAFTER_CORE, 1));
        w.click(5, new ItemStack(COP));
        // Both chests get the same stock, so the counts show which hub was used.
        for (BlockPos p : List.of(P0, P2)) {
            in(p).m_6836_(0, new ItemStack(IRON, 2));
            in(p).m_6836_(1, new ItemStack(RED, 2));
        }
        cycle();
        // Only P2's IRON went down, so the sorter crafted from h2 alone.
        assertEquals(List.of(1, 1, 2), List.of(n(out, COP), n(in(P2), IRON), n(in(P0), IRON)));
        // Taking the chain out leaves the sorter with no hub, so the next cycle changes nothing.
        w.click(1, ItemStack.f_41583_);
        cycle();
        assertEquals(List.of(1, 1, 2), List.of(n(out, COP), n(in(P2), IRON), n(in(P0), IRON)));
    }

    @Test
    void linkedSorterLoadedBeforeItsLevelCraftsOnceItsHubIsLoaded() {
        setup(COP);
        put(0, IRON, 2);
        put(1, RED, 2);
        BlockPos sp = s.m_58899_(), hp = hub.m_58899_();
        CompoundTag sTag = s.m_187482_(), hTag = hub.m_187482_();
        // The hub's position is marked unloaded before the sorter is rebuilt from its saved tag,
        // so the sorter's first cycle cannot reach its hub.
        w.level.setLoaded(hp, false);
        SorterBlockEntity s2 = new SorterBlockEntity(sp, s.m_58900_());
        s2.m_142466_(sTag);
        w.level.setBlockEntity(s2);
        cycle();
        HubBlockEntity h2 = new HubBlockEntity(hp, hub.m_58900_());
        h2.m_142466_(hTag);
        w.level.setBlockEntity(h2);
        w.level.setLoaded(hp, true);
        // Loading the hub crafts nothing by itself; the sorter waits for its next cycle.
        assertEquals(0, n(out, COP));
        cycle();
        assertEquals(List.of(1, 1, 1), List.of(n(out, COP), n(in(P0), IRON), n(in(P0), RED)));
        // The link key is still in place after the cycle in which the hub was missing.
        assertTrue(s2.getLinkInv().m_8020_(0).m_150930_(LOGILINK_KEY.get()));
    }
}
