// Stand-in for Minecraft 1.20.1 (not the game's code): a kind of recipe.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>() {
        @Override public String toString() { return "crafting"; }
    };
}
