/*
 * JUnit tests of the keychain module. Using it in either hand, in the air or on a block, opens a
 * KeychainMenu and screen for the player on the server side. Each of its nine slots takes one
 * LOGILINK_KEY, and the keys stay on the stack itself. Placed in a sorter's slot 1, the keychain
 * links the sorter to the hubs whose keys it carries, and it is refused as a whole when a loaded
 * hub on it has no free link. Hubs that refused or were unloaded are asked again at each sync.
 */
package com.talletra.logichest;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.talletra.logichest.client.screen.KeychainScreen;
import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;
import com.talletra.logichest.world.menu.KeychainMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class KeychainTest {
    static final BlockPos A = new BlockPos(2, 0, 0), B = new BlockPos(2, 0, 5), S = new BlockPos(1, 0, 10), T = new BlockPos(1, 0, 15);
    final TestWorld w = new TestWorld();

    ItemStack key(int n) {
        ItemStack k = new ItemStack(ModItems.LOGILINK_KEY.get());
        // n only lets the asserts tell keys apart.
        k.m_41784_().m_128405_("n", n);
        return k;
    }

    /**
     * Reads the server-side menu, not the client copy.
     */
    ItemStack slot(int i) { return w.player.f_36096_.m_38853_(i).m_7993_(); }

    int n(int i) { return slot(i).m_41783_().m_128451_("n"); }

    ItemStack keychain(ItemStack... keys) {
        ItemStack kc = new ItemStack(ModItems.KEYCHAIN_MODULE.get());
        w.player.m_21008_(MAIN_HAND, kc);
        w.player.useItem(MAIN_HAND);
        for (int i = 0; i < keys.length; i++) w.click(i, keys[i]);
        return kc;
    }

    void reopen() {
        // The held keychain is swapped for the stack that m_41712_ builds from the tag it writes,
        // then used again, so the menu can only show what that tag carried.
        w.player.m_21008_(MAIN_HAND, ItemStack.m_41712_(w.player.m_21120_(MAIN_HAND).m_41739_(new CompoundTag())));
        w.player.useItem(MAIN_HAND);
    }

    int count(BlockPos chest, Item item) {
        Container c = (Container) w.level.m_7702_(chest);
        int n = 0;
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_150930_(item)) n += c.m_8020_(i).m_41613_();
        return n;
    }

    /**
     * As in the autocraft tests, the single tick first makes sure a sync boundary is crossed even
     * when this is called on a multiple of 20.
     */
    void sync() { w.tick(1); w.tickToMultipleOf(20); }

    @Test
    void usingTheKeychainOpensItsMenuAndScreenForThatHand() {
        ItemStack full = keychain(key(1));
        w.player.m_21008_(OFF_HAND, full);
        w.player.m_21008_(MAIN_HAND, new ItemStack(ModItems.KEYCHAIN_MODULE.get()));
        w.chest(A);
        // Each hand is tried both in the air and on the chest at A; the menus are cleared first,
        // so each pass must open fresh ones.
        for (InteractionHand h : InteractionHand.values()) for (int on = 0; on < 2; on++) {
            w.player.f_36096_ = w.player.clientMenu = null;
            if (on == 0) w.player.useItem(h); else w.player.useItemOn(h, A, Direction.UP);
            assertInstanceOf(KeychainMenu.class, w.player.f_36096_);
            assertInstanceOf(KeychainMenu.class, w.player.clientMenu);
            assertInstanceOf(KeychainScreen.class, w.player.screen);
            // Only the off hand holds the keychain with a key, so slot 0 shows one item for that
            // hand and none for the main hand, on server and client alike.
            assertEquals(h == OFF_HAND ? 1 : 0, slot(0).m_41613_());
            assertEquals(h == OFF_HAND ? 1 : 0, w.player.clientMenu.m_38853_(0).m_7993_().m_41613_());
        }
        GuiGraphics g = new GuiGraphics();
        w.player.screen.init(256, 256);
        w.player.screen.m_88315_(g, 0, 0, 0f);
        // A 256 by 256 screen puts the 176 by 133 background at 40 and (256 - 133) / 2 = 61, with
        // the first key slot 8 and 18 pixels inside it.
        assertTrue(g.drawn.containsAll(List.of("blit logichest:textures/gui/keychain.png 40 61 0 0 176 133",
                "item 1 logichest:logilink_key 48 79", "text Keychain 8 6", "text container.inventory 8 39")), g.drawn::toString);

        ServerPlayer client = new ServerPlayer(new Level(true));
        client.m_21008_(MAIN_HAND, full);
        client.useItem(MAIN_HAND);
        client.useItemOn(MAIN_HAND, A, Direction.UP);
        // The player in a Level made with true opens neither a menu nor a screen, whether the
        // keychain is used in the air or on a block.
        assertNull(client.f_36096_);
        assertNull(client.screen);
    }

    @Test
    void keysClickedInStayOnTheKeychainAndShiftClickMovesThem() {
        keychain(key(1));
        reopen();
        // The key clicked in before reopening is still in slot 0.
        assertEquals(1, n(0));
        w.player.m_150109_().m_6836_(9, key(2));
        // Menu slot 9 is the first player slot after the keychain's nine, and shift-clicking moves
        // key 2 into the first free keychain slot, 1.
        w.shiftClick(9);
        assertEquals(2, n(1));
        w.shiftClick(0);
        // Shift-clicking out sends key 1 to menu slot 44, the last player slot.
        assertEquals(1, n(44));
        w.click(1, ItemStack.f_41583_);
        assertEquals(2, w.carried().m_41783_().m_128451_("n"));
        reopen();
        // Reopening shows that the removal stuck too, and key 2's old player slot 9 stays empty.
        assertTrue(slot(0).m_41619_() && slot(1).m_41619_() && slot(9).m_41619_());
    }

    @Test
    void slotsTakeOnlyKeysOneEachAndTheMenuNeedsThatStackInThatHand() {
        ItemStack kc = keychain();
        w.click(0, new ItemStack(Items.f_42416_));
        assertTrue(slot(0).m_41619_());
        // Two keys in one click leave one in the slot and one carried.
        w.click(0, new ItemStack(ModItems.LOGILINK_KEY.get(), 2));
        assertEquals(1, slot(0).m_41613_());
        assertEquals(1, w.carried().m_41613_());
        for (int i = 9; i < 18; i++) w.player.m_150109_().m_6836_(i, key(i));
        w.player.m_150109_().m_6836_(18, new ItemStack(Items.f_42416_));
        // Slot 0 already holds a key, so keys 9 to 16 fill slots 1 to 8; key 17 finds no room and
        // the IRON is not taken, so both stay in their player slots.
        for (int i = 9; i < 19; i++) w.shiftClick(i);
        for (int i = 1; i < 9; i++) assertEquals(i + 8, n(i));
        assertEquals(17, n(17));
        assertTrue(slot(18).m_150930_(Items.f_42416_));

        // m_6875_ holds only while the very stack that opened the menu is in the main hand; a copy
        // there, or the same stack moved to the off hand, fails it.
        assertTrue(w.player.f_36096_.m_6875_(w.player));
        w.player.m_21008_(MAIN_HAND, kc.m_41777_());
        assertFalse(w.player.f_36096_.m_6875_(w.player));
        w.player.m_21008_(MAIN_HAND, ItemStack.f_41583_);
        w.player.m_21008_(OFF_HAND, kc);
        assertFalse(w.player.f_36096_.m_6875_(w.player));
        w.player.m_21008_(MAIN_HAND, kc);
        assertTrue(w.player.f_36096_.m_6875_(w.player));
    }

    @Test
    void aKeychainInTheUpgradeSlotLinksTheSorterToBothHubs() {
        HubBlockEntity a = w.hubBefore(A), b = w.hubBefore(B);
        SorterBlockEntity s = w.sorterBefore(S.m_121945_(Direction.EAST));
        // Keys for both hubs ride on one keychain, and each hub's chest gets a different item, so
        // the sorter's chest shows which hubs fed it.
        ItemStack kc = keychain(w.craftKey(a), w.craftKey(b));
        ((Container) w.level.m_7702_(A)).m_6836_(0, new ItemStack(Items.f_42416_, 4));
        ((Container) w.level.m_7702_(B)).m_6836_(0, new ItemStack(Items.f_151049_, 4));
        w.open(S);
        w.click(5, new ItemStack(Items.f_42416_));
        w.click(6, new ItemStack(Items.f_151049_));
        w.click(1, kc);
        // Putting the keychain in slot 1 links both ways: each hub lists S, and the sorter knows
        // both hub ids.
        assertTrue(a.isSorterLinked(S) && b.isSorterLinked(S));
        assertTrue(s.isLinkedTo(a.getOrCreateHubId()) && s.isLinkedTo(b.getOrCreateHubId()));
        w.tick(3);
        assertTrue(count(S.m_121945_(Direction.EAST), Items.f_42416_) > 0);
        assertTrue(count(S.m_121945_(Direction.EAST), Items.f_151049_) > 0);
        w.click(1, ItemStack.f_41583_);
        // Taking the keychain out unlinks both sides for both hubs.
        assertFalse(a.isSorterLinked(S) || b.isSorterLinked(S));
        assertFalse(s.isLinkedTo(a.getOrCreateHubId()) || s.isLinkedTo(b.getOrCreateHubId()));
        w.click(1, w.carried());
        w.tick(1);
        w.click(0, w.craftKey(b));
        // b's key in slot 0 overlaps with b on the keychain, and both hubs stay linked.
        assertTrue(a.isSorterLinked(S) && b.isSorterLinked(S));
        w.click(1, ItemStack.f_41583_);
        // With the keychain out, only the key in slot 0 keeps b linked.
        assertTrue(b.isSorterLinked(S) && !a.isSorterLinked(S));
        w.click(1, w.carried());
        w.click(0, ItemStack.f_41583_);
        // With the key out and the keychain back, the keychain alone links both hubs again.
        assertTrue(a.isSorterLinked(S) && b.isSorterLinked(S));
    }

    @Test
    void fullLoadedHubsRefuseTheKeychainAndRefusedOrUnloadedHubsAreAskedAtTheNextSync() {
        // With a limit of one sorter per hub, b is full once t links to it below.
        ModConfig.SERVER.maxLinkedSorters.set(1);
        HubBlockEntity a = w.hubBefore(A), b = w.hubBefore(B);
        w.sorterBefore(S.m_121945_(Direction.EAST));
        SorterBlockEntity t = w.sorterBefore(T.m_121945_(Direction.EAST));
        w.link(t, w.craftKey(b));
        ItemStack kc2 = keychain(w.craftKey(b));
        w.open(T);
        w.click(1, kc2);
        // kc2 is accepted in T even though b is full, because T is the sorter b already links.
        assertFalse(slot(1).m_41619_());
        ItemStack kc = keychain(w.craftKey(a), w.craftKey(b));
        w.open(S);
        w.click(1, kc);
        // b is loaded and full, so the whole keychain is refused: the slot stays empty, kc stays
        // carried, and a is not linked either.
        assertTrue(slot(1).m_41619_());
        assertSame(kc, w.carried());
        assertFalse(a.isSorterLinked(S));

        w.level.setLoaded(b.m_58899_(), false);
        w.click(1, kc);
        // With b unloaded, its limit is not checked, so the keychain goes in and a links at once.
        assertFalse(slot(1).m_41619_());
        assertTrue(a.isSorterLinked(S));
        w.level.setLoaded(b.m_58899_(), true);
        sync();
        // Loaded again and still full, b refuses S at the sync.
        assertFalse(b.isSorterLinked(S));
        w.open(T);
        w.click(0, ItemStack.f_41583_);
        w.click(1, ItemStack.f_41583_);
        sync();
        // Once T gives up both its key and kc2, b has room, and the next sync links S.
        assertTrue(b.isSorterLinked(S));
    }
}
