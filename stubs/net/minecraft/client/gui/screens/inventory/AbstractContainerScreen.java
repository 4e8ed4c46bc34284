// Stand-in for Minecraft 1.20.1 (not the game's code): the screen of a menu. init sizes it in a
// window; render draws the background, the slots' items and the labels into a GuiGraphics.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    protected final T f_97732_;
    protected final Component f_96539_;
    protected final Component f_169604_ = Component.m_237115_("container.inventory");
    protected final Font f_96547_ = new Font();
    protected int f_97726_ = 176, f_97727_ = 166;
    protected int f_97728_ = 8, f_97729_ = 6, f_97730_ = 8, f_97731_ = f_97727_ - 94;
    protected int f_97735_, f_97736_;
    protected int width, height;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        this.f_97732_ = menu;
        this.f_96539_ = title;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    /**
     * The game's render also draws widgets, slot highlights and the carried item; this stub draws
     * only the background, slot items and labels.
     */
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        m_7286_(gfx, partialTick, mouseX, mouseY);
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6657_()) gfx.m_280480_(slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
        }
        m_280003_(gfx, mouseX, mouseY);
    }

    protected abstract void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
        gfx.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 4210752, false);
        gfx.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 4210752, false);
    }

    /** The hovered slot's item name, while nothing is carried. */
    protected void m_280072_(GuiGraphics gfx, int mouseX, int mouseY) {
        // The game shows the item's full tooltip; here only its hover name is drawn.
        if (!f_97732_.m_142621_().m_41619_()) return;
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6657_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                gfx.m_280557_(f_96547_, slot.m_7993_().m_41786_(), mouseX, mouseY);
                return;
            }
        }
    }

    /** Dims the world behind the screen. */
    public void m_280273_(GuiGraphics gfx) { gfx.m_280509_(0, 0, width, height, 0xC0101010); }

    protected boolean m_6774_(int x, int y, int w, int h, double mouseX, double mouseY) {
        mouseX -= f_97735_;
        mouseY -= f_97736_;
        return mouseX >= x - 1 && mouseX < x + w + 1 && mouseY >= y - 1 && mouseY < y + h + 1;
    }
}
