// Stand-in for Minecraft 1.20.1 (not the game's code): a crafting recipe with a width x height
// pattern, which matches anywhere in the grid, also mirrored.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Matches inputs and gives results as the game's shaped recipe does, but its constructor takes
 * only the size, ingredients and result, where the game's also takes a recipe id, group and
 * crafting book category.
 */
public class ShapedRecipe implements CraftingRecipe {
    private final int width, height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int m_44220_() { return width; }
    public int m_44221_() { return height; }

    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ItemStack m_5874_(CraftingContainer grid, RegistryAccess access) { return result.m_41777_(); }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int dx = 0; dx <= grid.getWidth() - width; dx++) {
            for (int dy = 0; dy <= grid.getHeight() - height; dy++) {
                if (matches(grid, dx, dy, false) || matches(grid, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < grid.getWidth(); x++) {
            for (int y = 0; y < grid.getHeight(); y++) {
                int px = x - dx, py = y - dy;
                Ingredient need = Ingredient.f_43901_;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    need = ingredients.get((mirrored ? width - 1 - px : px) + py * width);
                }
                if (!need.test(grid.m_8020_(x + y * grid.getWidth()))) return false;
            }
        }
        return true;
    }
}
