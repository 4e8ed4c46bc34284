// Stand-in for Minecraft 1.20.1 (not the game's code): an item type, with its stack size, its
// crafting remainder and what using it does.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final int maxStackSize;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    /**
     * A block with no item gives null in this stub, unlike the game, which answers air.
     */
    public static Item byBlock(Block block) { return BY_BLOCK.get(block); }

    @Override public Item m_5456_() { return this; }

    public int getMaxStackSize() { return maxStackSize; }

    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public String getDescriptionId() {
        var id = ForgeRegistries.ITEMS.getKey(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    /**
     * The game first lets an edible item be eaten; this stub has no food and always passes with
     * the held stack.
     */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;
        Item craftingRemainingItem;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41495_(Item remainder) {
            this.craftingRemainingItem = remainder;
            return this;
        }
    }
}
