// Stand-in for Minecraft 1.20.1 (not the game's code): an NBT tag with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
