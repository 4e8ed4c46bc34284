/*
 * Client screen for SorterMenu that draws the sorter background at the size given by
 * SorterMenu.GUI_W and GUI_H, plus fixed labels for the whitelist, link key and upgrade areas.
 */
package com.talletra.logichest.client.screen;

import com.talletra.logichest.world.menu.SorterMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class SorterScreen extends AbstractContainerScreen<SorterMenu> {
    private static final ResourceLocation BG =
        new ResourceLocation("logichest", "textures/gui/sorter.png");

    public SorterScreen(SorterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = SorterMenu.GUI_W;
        this.f_97727_ = SorterMenu.GUI_H;
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        // This copies the panel-sized region from the texture's top-left corner, so the texture
        // must hold the whole panel starting at u=0, v=0.
        gfx.m_280218_(BG, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The base render draws no tooltip, so the hover call comes last, after super.
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        this.m_280072_(gfx, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
        // The title at 8,6 and the inventory label at 8,72 match HubScreen, so both panels share
        // that layout.
        gfx.m_280614_(f_96547_, this.f_96539_, 8, 6, 4210752, false);
        gfx.m_280614_(f_96547_, this.f_169604_, 8, 72, 4210752, false);

        // These positions are literals, not derived from the menu's slot positions, so moving
        // slots means moving these labels by hand.
        gfx.m_280056_(f_96547_, "Whitelist", 35, 24, 4210752, false);
        gfx.m_280056_(f_96547_, "Link Key", 105, 59, 4210752, false);
        gfx.m_280056_(f_96547_, "Upgrades", 105, 10, 4210752, false);
    }
}
