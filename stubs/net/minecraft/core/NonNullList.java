// Stand-in for Minecraft 1.20.1 (not the game's code): a list that refuses null elements.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>()); }

    /**
     * In the game this list is fixed-size and clear refills fill; here it resizes and clear
     * empties it.
     */
    public static <E> NonNullList<E> withSize(int size, E fill) {
        return new NonNullList<>(new ArrayList<>(java.util.Collections.nCopies(size, Objects.requireNonNull(fill))));
    }

    @SafeVarargs
    public static <E> NonNullList<E> of(E... elements) {
        NonNullList<E> out = create();
        for (E e : elements) out.add(e);
        return out;
    }

    @Override public E get(int i) { return list.get(i); }
    @Override public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    @Override public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
    @Override public E remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
}
