// Stand-in for Minecraft 1.20.1 (not the game's code): a component that other components can be
// appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    @Override
    public String toString() { return getString(); }
}
