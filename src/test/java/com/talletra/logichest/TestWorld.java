package com.talletra.logichest;

import com.talletra.logichest.config.ModConfig;
import com.talletra.logichest.registry.ModItems;
import com.talletra.logichest.world.blockentity.HubBlockEntity;
import com.talletra.logichest.world.blockentity.SorterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** A stand-in world with the mod loaded, the server config at its defaults, and one player. */
public class TestWorld {
    public final Level level = new Level(false);
    public final ServerPlayer player = new ServerPlayer(level);

    public TestWorld() {
        ModLoader.load(LogiChest.class, Dist.CLIENT);
        ModConfig.SERVER_SPEC.load();
    }

    public ChestBlockEntity chest(BlockPos pos) {
        level.m_7731_(pos, Blocks.CHEST.m_49966_(), 3);
        return (ChestBlockEntity) level.m_7702_(pos);
    }

    /** The player, looking east, places a hub against the west face of a new chest at chestPos. */
    public HubBlockEntity hubBefore(BlockPos chestPos) {
        chest(chestPos);
        return (HubBlockEntity) place(new ItemStack(ModItems.HUB_ITEM.get()), chestPos);
    }

    /** The same for a sorter. */
    public SorterBlockEntity sorterBefore(BlockPos chestPos) {
        chest(chestPos);
        return (SorterBlockEntity) place(new ItemStack(ModItems.SORTER_ITEM.get()), chestPos);
    }

    private Object place(ItemStack blockItem, BlockPos chestPos) {
        player.facing = Direction.EAST;
        player.m_21008_(InteractionHand.MAIN_HAND, blockItem);
        player.useItemOn(InteractionHand.MAIN_HAND, chestPos, Direction.WEST);
        return level.m_7702_(chestPos.m_121945_(Direction.WEST));
    }

    /** Right-clicks the block at pos with an empty hand; returns the server menu it opened. */
    public AbstractContainerMenu open(BlockPos pos) {
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.useItemOn(InteractionHand.MAIN_HAND, pos, Direction.UP);
        return player.f_36096_;
    }

    public void click(int slot, ItemStack carried) {
        player.f_36096_.m_142503_(carried);
        player.f_36096_.m_150399_(slot, 0, ClickType.PICKUP, player);
    }

    public void shiftClick(int slot) { player.f_36096_.m_150399_(slot, 0, ClickType.QUICK_MOVE, player); }

    public ItemStack carried() { return player.f_36096_.m_142621_(); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    /** Ticks until the game time is a multiple of n. */
    public void tickToMultipleOf(int n) {
        while (level.m_46467_() % n != 0) level.tick();
    }

    /** A Link Key crafted by the hub from inputs put in its slots; the craft time is set to 1. */
    public ItemStack craftKey(HubBlockEntity hub) {
        ModConfig.SERVER.keyCraftTimeTicks.set(1);
        hub.getCraftInv().m_6836_(0, new ItemStack(net.minecraft.world.item.Items.f_42416_));
        hub.getCraftInv().m_6836_(1, new ItemStack(net.minecraft.world.item.Items.f_42451_));
        hub.getCraftInv().m_6836_(2, new ItemStack(net.minecraft.world.item.Items.f_151049_));
        tick(2);
        return hub.getCraftInv().m_7407_(3, 1);
    }

    /** Opens the sorter and clicks the key into its link slot. */
    public void link(SorterBlockEntity sorter, ItemStack key) {
        open(sorter.m_58899_());
        click(0, key);
    }
}
