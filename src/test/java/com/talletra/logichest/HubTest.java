/*
 * JUnit tests of the hub block entity. Its craft container has input slots 0 to 2 and output slot
 * 3, and it turns one IRON, RED and COPPER, placed in that order, into a LOGILINK_KEY bound to the
 * hub once keyCraftTimeTicks have passed. TestWorld supplies the level, a player and the menu
 * clicks. The tests compare containers, drawn screens and drops as strings. They also cover
 * shift-click routing, save and load through tags and the update packet, and what breaking the
 * block drops.
 */
package com.talletra.logichest;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import com.talletra.logichest.client.screen.HubScreen;
import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.world.block.HubBlock;
import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;
import com.talletra.logichest.world.menu.HubMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class HubTest {
    static final Item IRON = Items.f_42416_, RED = Items.f_42451_, COPPER = Items.f_151049_;
    /**
     * KEY is how a single link key prints, and BG begins each blit of the hub's background
     * texture.
     */
    static final String KEY = "1 logichest:logilink_key", BG = "blit logichest:textures/gui/hub.png ";
    final TestWorld w = new TestWorld();
    final HubBlockEntity hub = w.hubBefore(new BlockPos(1, 0, 0));
    final BlockPos pos = hub.m_58899_();
    final Container inv = hub.getCraftInv();

    /** Opens the hub and clicks n of each item into input slots 0, 1, 2. */
    void fill(int n, Item... items) {
        w.open(pos);
        for (int i = 0; i < items.length; i++) w.click(i, new ItemStack(items[i], n));
    }

    void none(int ticks) {
        w.tick(ticks);
        // Slot 3 is the output, so an empty slot 3 means no key was made during those ticks.
        assertTrue(inv.m_8020_(3).m_41619_());
    }

    static String slots(Container c) {
        return IntStream.range(0, c.m_6643_()).mapToObj(i -> c.m_8020_(i).toString()).toList().toString();
    }

    static List<String> draw(HubScreen s, int x, int y) {
        GuiGraphics g = new GuiGraphics();
        s.m_88315_(g, x, y, 0f);
        return g.drawn;
    }

    static String each(int n) {
        // Matches one printed input stack per slot, in the order the inputs must go in.
        return n + " minecraft:iron_ingot, " + n + " minecraft:redstone, " + n + " minecraft:copper_ingot, ";
    }

    @Test
    void rightClickOpensMenuAndScreenThatDrawsHintsArrowAndLabels() {
        // One linked sorter makes the screen show Linked: 1/8 below.
        w.link(w.sorterBefore(new BlockPos(1, 0, 5)), w.craftKey(hub));
        ModConfig.SERVER.keyCraftTimeTicks.set(44);
        w.open(pos);
        assertInstanceOf(HubMenu.class, w.player.f_36096_);
        HubMenu client = (HubMenu) w.player.clientMenu;
        assertNotSame(w.player.f_36096_, client);
        // The client menu is a separate object, yet its slot 0 is backed by the hub's own craft
        // container.
        assertSame(inv, client.m_38853_(0).container);
        HubScreen screen = (HubScreen) w.player.screen;
        // A 376 by 266 screen centres the 176 by 166 background at (376 - 176) / 2 = 100 and (266
        // - 166) / 2 = 50, which puts the input slots at x 120, 138 and 156 and y 85.
        screen.init(376, 266);
        w.click(0, new ItemStack(IRON));
        // The mouse at 140, 87 sits over slot 1, whose hint gives the tooltip naming RED.
        List<String> d = draw(screen, 140, 87);
        assertTrue(d.containsAll(List.of(BG + "100 50 0 0 176 166",
                "item 1 minecraft:redstone 138 85", "fill 138 85 154 101 80ffffff",
                "item 1 minecraft:copper_ingot 156 85", "fill 156 85 172 101 80ffffff",
                "text gui.logichest.hub.title 8 6", "text Input 32 24", "text Output 110 19",
                "text Linked: 1/8 99 60", "tooltip Requires: item.minecraft.redstone 140 87")), d.toString());
        // Slot 0 already holds IRON, so it gets no hint overlay, and IRON is drawn once, as the
        // real item.
        assertFalse(d.contains("fill 120 85 136 101 80ffffff"), d.toString());
        assertEquals(1, d.stream().filter(s -> s.equals("item 1 minecraft:iron_ingot 120 85")).count());
        // With no progress yet, the background is the only blit, so no arrow is drawn.
        assertEquals(1, d.stream().filter(s -> s.startsWith("blit")).count(), d.toString());

        w.click(1, new ItemStack(RED));
        w.click(2, new ItemStack(COPPER));
        // Once all three inputs are in, 23 ticks into a 44-tick craft, the arrow blit is 11 wide.
        w.tick(23);
        d = draw(screen, 122, 87);
        assertTrue(d.contains(BG + "180 85 177 0 11 16"), d.toString());
        // With every input present, the hints and the tooltip are gone.
        assertTrue(d.stream().noneMatch(s -> s.contains("Requires") || s.contains("80ffffff")), d.toString());
    }

    @Test
    void clickedInputsCraftOneBoundKeyAfterTheCraftTime() {
        ModConfig.SERVER.keyCraftTimeTicks.set(5);
        fill(2, IRON, RED, COPPER);
        // With a craft time of 5, no key is there after 5 ticks; it appears on the sixth, with one
        // item taken from each input.
        none(5);
        w.tick(1);
        assertEquals("[" + each(1) + KEY + "]", slots(inv));
        CompoundTag t = inv.m_8020_(3).m_41783_();
        // The key records the hub's id, its position as given by m_121878_, and the dimension.
        assertEquals(hub.getOrCreateHubId(), t.m_128342_("hub_id"));
        assertEquals(pos.m_121878_(), t.m_128454_("hub_pos"));
        assertEquals("minecraft:overworld", t.getString("hub_dim"));
    }

    @Test
    void wrongOrderRemovedInputAndWaitingKeyStopCraftsAndOutputRefusesItems() {
        ModConfig.SERVER.keyCraftTimeTicks.set(5);
        // RED first is the wrong order, so 20 ticks pass without a key.
        fill(2, RED, IRON, COPPER);
        none(20);
        // Picking RED up and swapping it into slot 1 leaves IRON carried and slot 0 empty, which
        // also stops the craft.
        w.click(0, ItemStack.f_41583_);
        w.click(1, w.carried());
        none(20);
        w.click(0, w.carried());
        w.tick(3);
        // COPPER comes out 3 ticks into a correctly ordered craft; progress drops back to 0, so
        // the later craft needs the full time again.
        w.click(2, ItemStack.f_41583_);
        none(10);
        assertEquals(0, hub.getCraftProgress());
        w.click(2, w.carried());
        // As from a fresh start, 5 ticks pass without a key, and the key appears on the sixth.
        none(5);
        w.tick(1);
        assertEquals(KEY, inv.m_8020_(3).toString());
        ItemStack key = inv.m_8020_(3);
        // While the key waits in slot 3, 20 more ticks consume nothing and leave the same key
        // object in place.
        w.tick(20);
        assertEquals("[" + each(1) + KEY + "]", slots(inv));
        assertSame(key, inv.m_8020_(3));
        // Slot 3 refuses the IRON, which stays carried, and the key is not swapped out.
        w.click(3, new ItemStack(IRON));
        assertEquals("1 minecraft:iron_ingot", w.carried().toString());
        assertSame(key, inv.m_8020_(3));
    }

    @Test
    void shiftClickMovesHubSlotsToInventoryAndInventoryOnlyIntoInputs() {
        Container p = w.player.m_150109_();
        // Player slots 9 to 12 show in the menu at 4 to 7, after the hub's four slots.
        for (int i = 9; i < 13; i++) p.m_6836_(i, new ItemStack(IRON, 64));
        w.open(pos);
        for (int s = 4; s < 8; s++) w.shiftClick(s);
        // Three stacks fill the inputs; the fourth finds no input room, and slot 3 takes nothing,
        // so it stays in player slot 12.
        assertEquals("[64 minecraft:iron_ingot, 64 minecraft:iron_ingot, 64 minecraft:iron_ingot, 0 air]", slots(inv));
        assertEquals("64 minecraft:iron_ingot", p.m_8020_(12).toString());
        inv.m_6836_(3, new ItemStack(ModItems.LOGILINK_KEY.get()));
        w.shiftClick(3);
        w.shiftClick(0);
        assertEquals("[0 air, 64 minecraft:iron_ingot, 64 minecraft:iron_ingot, 0 air]", slots(inv));
        // Stacks leaving the hub go to the hotbar from its end: the key lands in player slot 8 and
        // then the IRON in slot 7, even though slots 9 to 11 are empty.
        assertEquals(KEY, p.m_8020_(8).toString());
        assertEquals("64 minecraft:iron_ingot", p.m_8020_(7).toString());
    }

    @Test
    void saveLoadAndUpdatePacketKeepSlotsProgressCraftingIdAndLinks() {
        SorterBlockEntity sorter = w.sorterBefore(new BlockPos(1, 0, 5));
        w.link(sorter, w.craftKey(hub));
        ModConfig.SERVER.keyCraftTimeTicks.set(10);
        fill(1, IRON, RED, COPPER);
        // After 4 ticks of a 10-tick craft, progress reads 3.
        w.tick(4);
        // Writing slot 3 directly skips the menu's refusal, so the saved output slot holds a stack
        // that is not a key.
        inv.m_6836_(3, new ItemStack(RED, 5));
        HubBlockEntity loaded = new HubBlockEntity(pos, hub.m_58900_()), client = new HubBlockEntity(pos, hub.m_58900_());
        loaded.m_142466_(hub.m_187482_());
        // client is filled from the hub's update packet, whose data must match what the hub saves.
        client.onDataPacket(null, hub.getUpdatePacket());
        assertEquals(hub.m_187482_(), client.m_187482_());
        w.level.setBlockEntity(loaded);
        assertEquals("[" + each(1) + "5 minecraft:redstone]", slots(loaded.getCraftInv()));
        assertEquals(hub.getOrCreateHubId(), loaded.getOrCreateHubId());
        assertEquals(Set.of(sorter.m_58899_()), loaded.getLinkedSorters());
        assertEquals(3, loaded.getCraftProgress());
        // The loaded copy goes on crafting from the restored progress, 3 to 4, and still counts
        // the linked sorter.
        w.tick(1);
        assertEquals(4, loaded.getCraftProgress());
        assertEquals(1, loaded.getLinkedCount(w.level));
    }

    @Test
    void breakingDropsAllFourSlotsButAStateChangeKeepsThem() {
        ModConfig.SERVER.keyCraftTimeTicks.set(1);
        fill(2, IRON, RED, COPPER);
        w.tick(2);
        // A new state of the same block must leave all four slots in the hub.
        w.level.m_7731_(pos, hub.m_58900_().m_61124_(HubBlock.FACING, Direction.NORTH), 3);
        assertTrue(w.level.droppedStacks.isEmpty());
        w.level.m_7471_(pos, false);
        // Removing the block drops the three inputs left after one craft, followed by the key.
        assertEquals("[" + each(1) + KEY + "]", w.level.droppedStacks.toString());
    }
}
