// Stand-in for Minecraft 1.20.1 (not the game's code): the registry access handed to recipes. The
// stand-in's registries are Forge's static ones, so this only travels from the level to the recipe.
package net.minecraft.core;

public final class RegistryAccess {
}
