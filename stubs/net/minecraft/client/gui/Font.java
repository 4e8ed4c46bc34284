// Stand-in for Minecraft 1.20.1 (not the game's code): the font a screen draws its text with. No
// renderer is rebuilt, so text is recorded by GuiGraphics and a font only travels with it.
package net.minecraft.client.gui;

public class Font {
}
