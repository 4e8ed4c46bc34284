// Stand-in for Minecraft 1.20.1 (not the game's code): an NBT compound, type 10. Absent keys read
// as 0, false or an empty tag, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Values read back only through the setter that wrote them, while the game reads any numeric tag
 * for ints and longs and stores booleans as bytes, so a boolean read as an int gives 0 here.
 */
public class CompoundTag implements Tag {
    /** Ints (3), strings (8), booleans (1) and UUIDs (11); values are immutable, so copies share them. */
    private record Value(int id, Object value) implements Tag {
        @Override public byte getId() { return (byte) id; }
        @Override public Tag copy() { return this; }
    }

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    @Override
    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        tags.forEach((k, v) -> out.tags.put(k, v.copy()));
        return out;
    }

    public boolean isEmpty() { return tags.isEmpty(); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    private Object value(String key, int id) {
        return tags.get(key) instanceof Value v && v.id == id ? v.value : null;
    }

    public void m_128362_(String key, UUID id) { tags.put(key, new Value(11, id)); }
    /**
     * An absent key gives null here, where the game throws.
     */
    public UUID m_128342_(String key) { return (UUID) value(key, 11); }
    public boolean m_128403_(String key) { return value(key, 11) != null; }

    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    public long m_128454_(String key) { return tags.get(key) instanceof LongTag l ? l.m_7046_() : 0L; }

    public void m_128359_(String key, String v) { tags.put(key, new Value(8, v)); }
    public String getString(String key) { Object v = value(key, 8); return v == null ? "" : (String) v; }

    public void m_128405_(String key, int v) { tags.put(key, new Value(3, v)); }
    public int m_128451_(String key) { Object v = value(key, 3); return v == null ? 0 : (Integer) v; }

    public void m_128379_(String key, boolean v) { tags.put(key, new Value(1, v)); }
    public boolean m_128471_(String key) { return Boolean.TRUE.equals(value(key, 1)); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }
}
