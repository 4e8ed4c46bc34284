// Stand-in for Minecraft 1.20.1 (not the game's code): a recipe of the crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override
    default RecipeType<?> getType() { return RecipeType.f_44107_; }
}
