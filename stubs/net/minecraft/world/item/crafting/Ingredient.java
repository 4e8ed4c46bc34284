// Stand-in for Minecraft 1.20.1 (not the game's code): what one recipe input accepts. The empty
// ingredient accepts only an empty stack.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());
    private final List<Item> items;

    private Ingredient(List<Item> items) { this.items = items; }

    public static Ingredient m_43929_(ItemLike... items) {
        return items.length == 0 ? f_43901_ : new Ingredient(Arrays.stream(items).map(ItemLike::m_5456_).toList());
    }

    public boolean m_43947_() { return items.isEmpty(); }

    @Override
    public boolean test(ItemStack stack) {
        return stack != null && (items.isEmpty() ? stack.m_41619_() : items.contains(stack.m_41720_()));
    }
}
