// Stand-in for Minecraft 1.20.1 (not the game's code): no renderer is rebuilt; each draw call is
// recorded as a line in drawn, with the coordinates the screen gave. A blit fails when its texture
// is not among the classpath's assets, as the game shows a missing texture.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        if (GuiGraphics.class.getResource("/assets/" + texture.getNamespace() + "/" + texture.getPath()) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        drawn.add("blit " + texture + " " + x + " " + y + " " + u + " " + v + " " + width + " " + height);
    }

    public void m_280480_(ItemStack stack, int x, int y) { drawn.add("item " + stack + " " + x + " " + y); }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        drawn.add("fill " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + Integer.toHexString(argb));
    }

    public void m_280557_(Font font, Component text, int x, int y) { drawn.add("tooltip " + text.getString() + " " + x + " " + y); }

    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + text + " " + x + " " + y);
    }
}
