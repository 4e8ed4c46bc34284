// Stand-in for Minecraft 1.20.1 (not the game's code): an NBT long, type 4.
package net.minecraft.nbt;

public final class LongTag implements Tag {
    private final long value;

    private LongTag(long value) { this.value = value; }

    /**
     * This gives a new tag on each call, where the game reuses cached tags for -128 to 1024.
     */
    public static LongTag m_128882_(long value) { return new LongTag(value); }

    public long m_7046_() { return value; }

    @Override public byte getId() { return 4; }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.value == value; }
    @Override public int hashCode() { return Long.hashCode(value); }
}
