/*
 * Client screen for HubMenu that draws the background, a faded hint item over each empty input
 * slot, a progress arrow whose width comes from the menu, and labels that include the linked
 * count. When the mouse is over an empty input slot, a "Requires:" tooltip names the same hint
 * item, so indices 0 to 2 map to GHOST_A, GHOST_B and GHOST_C in both places.
 */
package com.talletra.logichest.client.screen;

import com.talletra.logichest.world.menu.HubMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class HubScreen extends AbstractContainerScreen<HubMenu> {
    /**
     * These are the hint items for input slots 0, 1 and 2, built once and then only read for
     * drawing and for their display names.
     */
    private static final ItemStack GHOST_A = new ItemStack(Items.f_42416_);
    private static final ItemStack GHOST_B = new ItemStack(Items.f_42451_);
    private static final ItemStack GHOST_C = new ItemStack(Items.f_151049_);

    private static final ResourceLocation BG =
        new ResourceLocation("logichest", "textures/gui/hub.png");

    // Progress arrow: 22x16 px, drawn at (80, 35) from texture u=177, v=0
    private static final int ARROW_X = 80;
    private static final int ARROW_Y = 35;
    private static final int ARROW_U = 177;
    private static final int ARROW_V = 0;
    private static final int ARROW_W = 22;
    private static final int ARROW_H = 16;

    public HubScreen(HubMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These are the width and height of the background draw in m_7286_, taken from the menu so
        // that the screen and the slot layout agree.
        this.f_97726_ = HubMenu.GUI_W;
        this.f_97727_ = HubMenu.GUI_H;
    }

    private void drawGhostHint(GuiGraphics gfx, HubMenu menu, int inputIndex, ItemStack hint) {
        Slot slot = menu.m_38853_(inputIndex);
        if (slot.m_6657_()) return; // only show when slot is empty
        // Slot coordinates are panel-relative, so the panel origin f_97735_/f_97736_ is added
        // before drawing.
        int x = this.f_97735_ + slot.f_40220_;
        int y = this.f_97736_ + slot.f_40221_;
        gfx.m_280480_(hint, x, y);
        // translucent overlay to make ghost read as "not real"
        gfx.m_280509_(x, y, x + 16, y + 16, 0x80_FFFFFF);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The base render draws no tooltip, so the hover call comes last, after super.
        this.m_280273_(gfx);
        // The base render calls this class's m_7286_ and m_280003_, so the background and labels
        // land between the first and last calls.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        this.m_280072_(gfx, mouseX, mouseY);
    }

    @Override
    protected void m_280072_(GuiGraphics gfx, int mouseX, int mouseY) {
        // The hint only covers empty input slots, while super handles the usual tooltip for the
        // hovered stack.
        renderRecipeHintTooltip(gfx, mouseX, mouseY);
        super.m_280072_(gfx, mouseX, mouseY);
    }

    private void renderRecipeHintTooltip(GuiGraphics gfx, int mouseX, int mouseY) {
        for (int i = 0; i < 3; i++) {
            Slot slot = this.f_97732_.m_38853_(i);
            if (slot.m_6657_()) continue;
            // m_6774_ is given slot coordinates without the panel origin, unlike drawGhostHint,
            // which adds the origin itself.
            if (!m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) continue;

            // Index 2 falls to default, and this mapping must stay in step with the three
            // drawGhostHint calls in m_7286_.
            ItemStack req = switch (i) {
                case 0 -> GHOST_A;
                case 1 -> GHOST_B;
                default -> GHOST_C;
            };

            gfx.m_280557_(f_96547_,
                Component.m_237113_("Requires: ").m_7220_(req.m_41786_()),
                mouseX, mouseY);
            // The loop stops at the first hovered slot, so at most one hint tooltip is drawn.
            return;
        }
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        gfx.m_280218_(BG, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        drawGhostHint(gfx, this.f_97732_, 0, GHOST_A);
        drawGhostHint(gfx, this.f_97732_, 1, GHOST_B);
        drawGhostHint(gfx, this.f_97732_, 2, GHOST_C);

        // The menu returns a pixel width with ARROW_W as the scale. For example, a value of 11
        // copies texture columns 177 to 187 to panel x 80 to 90, and a zero or negative value
        // skips the draw.
        int w = this.f_97732_.getProgressScaled(ARROW_W);
        if (w > 0) {
            gfx.m_280218_(BG, this.f_97735_ + ARROW_X, this.f_97736_ + ARROW_Y,
                ARROW_U, ARROW_V, w, ARROW_H);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
        // Title and player inventory labels
        gfx.m_280614_(f_96547_, this.f_96539_, 8, 6, 4210752, false);
        gfx.m_280614_(f_96547_, this.f_169604_, 8, 72, 4210752, false);

        // Slot labels and link count
        gfx.m_280056_(f_96547_, "Input", 32, 24, 4210752, false);
        gfx.m_280056_(f_96547_, "Output", 110, 19, 4210752, false);
        // Both counts are read from the menu each frame and render as, for example, "Linked: 3/8".
        gfx.m_280056_(f_96547_, "Linked: " + this.f_97732_.getLinkedCount() + "/" + this.f_97732_.getMaxLinked(), 99, 60, 4210752, false);
    }
}
