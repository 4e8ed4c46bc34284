/*
 * Drives the sorter through TestWorld: opening its menus and screen and reading what is drawn,
 * link keys against a hub and its sorter limit, upgrade slot rules, shift-click routing, one-item
 * ghost filters, and what survives saving and breaking. Menu slot 0 is the link slot, 1 to 4 are
 * upgrades and 5 to 14 are filters; inventory 9 to 35 follows at 15 to 41, and the hotbar starts
 * at 42.
 */
package com.talletra.logichest;

import static com.talletra.logichest.registry.ModItems.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import com.talletra.logichest.client.screen.SorterScreen;
import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;
import com.talletra.logichest.world.menu.SorterMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SorterTest {
    final TestWorld w = new TestWorld();
    /**
     * TestWorld places each block one west of its chest, so H holds a chest, not the hub.
     */
    final BlockPos H = new BlockPos(1, 0, 0), S = new BlockPos(1, 0, 4), S2 = new BlockPos(1, 0, 8);
    final Item IRON = Items.f_42416_;

    static ItemStack st(Item i, int n) { return new ItemStack(i, n); }
    /**
     * slots(a) lists menu slots a to 4, so slots(1) shows the four upgrade slots.
     */
    ItemStack slot(int i) { return w.player.f_36096_.m_38853_(i).m_7993_(); }
    String slots(int a) { return IntStream.range(a, 5).mapToObj(this::slot).toList().toString(); }
    void put(int i, ItemStack s) { w.player.m_150109_().m_6836_(i, s); }
    String inv() {
        var v = w.player.m_150109_();
        return IntStream.range(0, 36).filter(i -> !v.m_8020_(i).m_41619_()).mapToObj(i -> i + "=" + v.m_8020_(i)).toList().toString();
    }
    List<String> render(int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        w.player.screen.init(276, 266);
        w.player.screen.m_88315_(g, mouseX, mouseY, 0f);
        return g.drawn;
    }
    /**
     * Leaves the hub's menu open, so callers reopen the sorter before clicking it.
     */
    String linked(HubBlockEntity hub) {
        w.open(hub.m_58899_());
        return render(0, 0).stream().filter(s -> s.startsWith("text Linked")).findFirst().orElse(null);
    }
    String dump(SorterBlockEntity s) {
        return IntStream.range(1, 15).mapToObj(i -> "" + (i < 5 ? s.getUpgradeInv().m_8020_(i - 1) : s.getFilter(i - 5))).toList() + "" + s.getLinkInv().m_8020_(0);
    }

    @Test
    void rightClickOpensBothMenusAndScreenDrawsPanel() {
        assertInstanceOf(SorterMenu.class, w.open(w.sorterBefore(S).m_58899_()));
        assertInstanceOf(SorterMenu.class, w.player.clientMenu);
        assertNotSame(w.player.f_36096_, w.player.clientMenu);
        assertInstanceOf(SorterScreen.class, w.player.screen);
        w.click(12, st(IRON, 1));
        // The 176 by 166 panel is centred at (276-176)/2, (266-166)/2 = 50,50. Filter slot 12 sits
        // at 48,53, so its item draws at 98,103, and the mouse at 100,105 is over that slot, which
        // gives the tooltip.
        assertTrue(render(100, 105).containsAll(List.of("fill 0 0 276 266 c0101010", "blit logichest:textures/gui/sorter.png 50 50 0 0 176 166",
                "item 1 minecraft:iron_ingot 98 103", "text gui.logichest.sorter.title 8 6", "text container.inventory 8 72",
                "text Whitelist 35 24", "text Link Key 105 59", "text Upgrades 105 10", "tooltip item.minecraft.iron_ingot 100 105")));
    }

    @Test
    void keyLinksSorterToHubAndTakingItOutUnlinks() {
        HubBlockEntity hub = w.hubBefore(H);
        SorterBlockEntity s = w.sorterBefore(S);
        w.link(s, w.craftKey(hub));
        assertTrue(w.carried().m_41619_());
        assertEquals(Set.of(s.m_58899_()), hub.getLinkedSorters());
        // 8 is the default limit, since TestWorld loads the server config at its defaults.
        assertEquals("text Linked: 1/8 99 60", linked(hub));
        w.open(s.m_58899_());
        w.click(0, ItemStack.f_41583_);
        assertTrue(w.carried().m_150930_(LOGILINK_KEY.get()));
        assertTrue(hub.getLinkedSorters().isEmpty());
        assertEquals("text Linked: 0/8 99 60", linked(hub));
    }

    @Test
    void fullHubRefusesClickAndShiftClickButLinkedSorterMaySwap() {
        ModConfig.SERVER.maxLinkedSorters.set(1);
        HubBlockEntity hub = w.hubBefore(H);
        SorterBlockEntity a = w.sorterBefore(S), b = w.sorterBefore(S2);
        w.link(a, w.craftKey(hub));
        ItemStack k = w.craftKey(hub);
        k.m_41784_().m_128359_("name", "b");
        w.link(b, k);
        // With the limit at 1 and a linked, the click is refused whole: the same k stays on the
        // cursor.
        assertSame(k, w.carried());
        assertTrue(slot(0).m_41619_());
        assertEquals("That Hub is at its sorter limit.", w.player.lastMessage.getString());
        w.player.lastMessage = null;
        w.player.f_36096_.m_142503_(ItemStack.f_41583_);
        put(9, k);
        w.shiftClick(15);
        assertEquals("[9=1 logichest:logilink_key]", inv());
        // A direct set with no click is refused too: the key is dropped into the world and the
        // limit message repeats.
        b.getLinkInv().m_6836_(0, w.craftKey(hub));
        assertTrue(b.getLinkInv().m_8020_(0).m_41619_());
        assertEquals("[1 logichest:logilink_key]", w.level.droppedStacks.toString());
        assertTrue(slot(0).m_41619_());
        assertEquals("That Hub is at its sorter limit.", w.player.lastMessage.getString());
        // a is already linked here, so swapping its key for k is no new link: k goes in and a's
        // old key returns to the cursor.
        w.link(a, k);
        assertSame(k, slot(0));
        assertTrue(w.carried().m_150930_(LOGILINK_KEY.get()));
        assertEquals(Set.of(a.m_58899_()), hub.getLinkedSorters());
    }

    @Test
    void linkSlotRefusesOtherItemsAndBadKeys() {
        HubBlockEntity hub = w.hubBefore(H);
        // noId has only the hub's position, noPos only its id, and noHub both but with chest H's
        // position, where no hub stands.
        ItemStack noId = st(LOGILINK_KEY.get(), 1), noPos = noId.m_41777_(), noHub = noId.m_41777_();
        noId.m_41784_().m_128356_("hub_pos", hub.m_58899_().m_121878_());
        noPos.m_41784_().m_128362_("hub_id", hub.getOrCreateHubId());
        noHub.m_41784_().m_128362_("hub_id", hub.getOrCreateHubId());
        noHub.m_41784_().m_128356_("hub_pos", H.m_121878_());
        w.open(w.sorterBefore(S).m_58899_());
        for (ItemStack k : List.of(st(IRON, 1), noId, noPos, noHub)) {
            w.click(0, k);
            assertSame(k, w.carried());
            assertTrue(slot(0).m_41619_());
        }
        assertTrue(hub.getLinkedSorters().isEmpty());
    }

    @Test
    void upgradeSlotsTakeOnlyUpgradesOneCoreOneKeychain() {
        w.open(w.sorterBefore(S).m_58899_());
        w.click(1, st(IRON, 1));
        w.click(1, st(AUTOCRAFTER_CORE.get(), 2));
        w.click(2, st(KEYCHAIN_MODULE.get(), 1));
        w.click(3, st(AUTOCRAFTER_CORE.get(), 1));
        w.click(4, st(KEYCHAIN_MODULE.get(), 1));
        // Iron is refused, one of two cores goes in, and a second core or keychain is refused.
        assertEquals("[1 logichest:autocrafter_core, 1 logichest:keychain_module, 0 air, 0 air]", slots(1));
        w.click(3, st(STACK_BOOSTER.get(), 8));
        w.click(4, st(SPEED_COIL.get(), 9));
        // Coils stop at 8 per slot, so of nine, 8 go in.
        assertEquals("[1 logichest:autocrafter_core, 1 logichest:keychain_module, 8 logichest:stack_booster, 8 logichest:speed_coil]", slots(1));
    }

    @Test
    void shiftClickRoutesKeysUpgradesAndOtherItems() {
        HubBlockEntity hub = w.hubBefore(H);
        SorterBlockEntity s = w.sorterBefore(S);
        w.open(s.m_58899_());
        put(9, w.craftKey(hub));
        put(10, st(STACK_BOOSTER.get(), 8));
        put(11, st(AUTOCRAFTER_CORE.get(), 1));
        put(12, st(AUTOCRAFTER_CORE.get(), 1));
        put(13, st(IRON, 5));
        // The key links, the booster and first core take upgrade slots 1 and 2, and the second
        // core and the iron, which no sorter slot takes, drop to hotbar 0 and 1.
        for (int i = 15; i < 20; i++) w.shiftClick(i);
        assertEquals(Set.of(s.m_58899_()), hub.getLinkedSorters());
        assertEquals("[0=1 logichest:autocrafter_core, 1=5 minecraft:iron_ingot]", inv());
        w.shiftClick(42);
        w.shiftClick(43);
        w.shiftClick(0);
        w.shiftClick(1);
        // The hotbar's core and iron move up to inventory 9 and 10, while items leaving the sorter
        // fill from the hotbar's end: key at 8, booster at 7.
        assertEquals("[7=8 logichest:stack_booster, 8=1 logichest:logilink_key, 9=1 logichest:autocrafter_core, 10=5 minecraft:iron_ingot]", inv());
        assertEquals("[0 air, 0 air, 1 logichest:autocrafter_core, 0 air, 0 air]", slots(0));
        assertTrue(hub.getLinkedSorters().isEmpty());
    }

    @Test
    void ghostFilterCopiesOneClearsOnEmptyIgnoresOtherClicks() {
        SorterBlockEntity s = w.sorterBefore(S);
        w.open(s.m_58899_());
        ItemStack iron = st(IRON, 64);
        w.click(12, iron);
        assertSame(iron, w.carried());
        assertEquals(64, iron.m_41613_());
        // Slot 12 is filter 7; it keeps a one-item copy while the cursor keeps all 64.
        assertEquals("1 minecraft:iron_ingot", String.valueOf(s.getFilter(7)));
        w.click(12, ItemStack.f_41583_);
        assertTrue(s.getFilter(7).m_41619_());
        w.click(12, iron);
        ItemStack red = st(Items.f_42451_, 3);
        w.player.f_36096_.m_142503_(red);
        // Every click type but PICKUP leaves the filter, the 3 carried items and the empty
        // inventory as they were.
        for (ClickType t : ClickType.values()) if (t != ClickType.PICKUP) w.player.f_36096_.m_150399_(12, 0, t, w.player);
        assertEquals("1 minecraft:iron_ingot", String.valueOf(s.getFilter(7)));
        assertSame(red, w.carried());
        assertEquals(3, red.m_41613_());
        assertEquals("[]", inv());
    }

    @Test
    void savedSorterLoadsWithItsKeyUpgradesAndTenFilters() {
        HubBlockEntity hub = w.hubBefore(H);
        SorterBlockEntity s = w.sorterBefore(S);
        w.link(s, w.craftKey(hub));
        Item[] f = {IRON, Items.f_42451_, Items.f_151049_, HUB_ITEM.get(), SORTER_ITEM.get(), LOGILINK_KEY.get(),
                AUTOCRAFTER_CORE.get(), STACK_BOOSTER.get(), SPEED_COIL.get(), KEYCHAIN_MODULE.get()};
        for (int i = 0; i < 10; i++) w.click(5 + i, st(f[i], 1));
        w.click(1, st(STACK_BOOSTER.get(), 3));
        w.click(2, st(AUTOCRAFTER_CORE.get(), 1));
        w.click(3, st(KEYCHAIN_MODULE.get(), 1));
        w.click(4, st(SPEED_COIL.get(), 5));
        // A fresh entity at the same position and state loads the tag that s saves.
        SorterBlockEntity t = new SorterBlockEntity(s.m_58899_(), s.m_58900_());
        t.m_142466_(s.m_187482_());
        // No air means every slot holds something, so each one is round-tripped.
        assertFalse(dump(s).contains("air"));
        assertEquals(dump(s), dump(t));
        // The hub id comes back from saved data alone, from the key crafted at that hub.
        assertEquals(Set.of(hub.getOrCreateHubId()), t.getAuthorizedHubIds());
    }

    @Test
    void breakingDropsKeyAndUpgradesAndHubStopsCountingIt() {
        HubBlockEntity hub = w.hubBefore(H);
        SorterBlockEntity s = w.sorterBefore(S);
        w.link(s, w.craftKey(hub));
        w.click(2, st(STACK_BOOSTER.get(), 3));
        w.click(4, st(AUTOCRAFTER_CORE.get(), 1));
        w.level.m_7471_(s.m_58899_(), false);
        // Drops come link slot first, then upgrades by slot; the hub stops counting the sorter
        // without its key being clicked out.
        assertEquals("[1 logichest:logilink_key, 3 logichest:stack_booster, 1 logichest:autocrafter_core]",
                w.level.droppedStacks.toString());
        assertEquals("text Linked: 0/8 99 60", linked(hub));
    }
}
