// Stand-in for Minecraft 1.20.1 (not the game's code): a level's recipes. The game loads them from
// data packs; here they are added with addRecipe.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    public void addRecipe(Recipe<?> recipe) { recipes.add(recipe); }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        return recipes.stream().filter(r -> r.getType() == type).map(r -> (T) r).toList();
    }
}
