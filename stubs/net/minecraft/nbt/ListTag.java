// Stand-in for Minecraft 1.20.1 (not the game's code): an NBT list, type 9.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return 9; }

    public int getElementType() { return isEmpty() ? 0 : get(0).getId(); }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : this) out.add(t.copy());
        return out;
    }
}
