/*
 * Client screen for KeychainMenu that only draws its background texture and leaves slots, labels
 * and tooltips to the base container screen.
 */
package com.talletra.logichest.client.screen;

import com.talletra.logichest.world.menu.KeychainMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class KeychainScreen extends AbstractContainerScreen<KeychainMenu> {
    private static final ResourceLocation TEXTURE =
        new ResourceLocation("logichest", "textures/gui/keychain.png");

    public KeychainScreen(KeychainMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 176 by 133 is also the texture region copied in m_7286_, so resizing the panel changes
        // which part of keychain.png is drawn.
        this.f_97726_ = 176;
        this.f_97727_ = 133;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = 39;
    }

    @Override
    protected void m_7286_(GuiGraphics gg, float partialTick, int mouseX, int mouseY) {
        gg.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    public void m_88315_(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        // This follows the same order as the other screens: m_280273_ first, then the base render,
        // then m_280072_ so hover output sits on top.
        this.m_280273_(gg);
        super.m_88315_(gg, mouseX, mouseY, partialTick);
        this.m_280072_(gg, mouseX, mouseY);
    }
}
