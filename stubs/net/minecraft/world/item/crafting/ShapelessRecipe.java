// Stand-in for Minecraft 1.20.1 (not the game's code): a crafting recipe whose inputs may lie
// anywhere in the grid, each matched to a different ingredient.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's shapeless recipe, the constructor takes only the result and ingredients, with
 * no recipe id, group or crafting book category.
 */
public class ShapelessRecipe implements CraftingRecipe {
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ItemStack result, NonNullList<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return result.m_41777_(); }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) if (!grid.m_8020_(i).m_41619_()) inputs.add(grid.m_8020_(i));
        return inputs.size() == ingredients.size() && assign(inputs, 0, new boolean[inputs.size()]);
    }

    private boolean assign(List<ItemStack> inputs, int next, boolean[] used) {
        if (next == ingredients.size()) return true;
        for (int i = 0; i < inputs.size(); i++) {
            if (used[i] || !ingredients.get(next).test(inputs.get(i))) continue;
            used[i] = true;
            if (assign(inputs, next + 1, used)) return true;
            used[i] = false;
        }
        return false;
    }
}
