// Stand-in for Minecraft 1.20.1 (not the game's code): a count of one item type with an optional tag.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }

    /** Null for an empty stack, where the game answers air. */
    public Item m_41720_() { return m_41619_() ? null : item; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int count) { this.count = count; }

    public void m_41769_(int n) { count += n; }

    public void m_41774_(int n) { count -= n; }

    public int m_41741_() { return m_41619_() ? 64 : item.getMaxStackSize(); }

    /**
     * For a count of zero or less this stub gives the shared empty stack, where the game copies
     * the stack and sets that count.
     */
    public ItemStack copyWithCount(int n) {
        if (m_41619_() || n <= 0) return f_41583_;
        ItemStack copy = new ItemStack(item, n);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public ItemStack m_41777_() { return copyWithCount(count); }

    public ItemStack m_41620_(int n) {
        ItemStack part = copyWithCount(Math.min(n, m_41613_()));
        m_41774_(part.m_41613_());
        return part;
    }

    public CompoundTag m_41783_() { return tag; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.isEmpty(); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.m_150930_(b.m_41720_()); }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    /**
     * The game first answers a custom name from the stack's display tag, and names air for an
     * empty stack; this stub ignores the tag and fails on an empty stack whose item is null.
     */
    public Component m_41786_() { return Component.m_237115_(item.getDescriptionId()); }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", m_41619_() ? "minecraft:air" : String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    /** Empty for an empty or unknown id. */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(in.getString("id")));
        if (item == null || in.m_128451_("Count") <= 0) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag").copy();
        return stack;
    }

    @Override
    public String toString() { return m_41613_() + " " + (m_41619_() ? "air" : item); }
}
