// Stand-in for Minecraft 1.20.1 (not the game's code): a creative tab. The stand-in knows tabs only
// by their keys, so this class only types them.
package net.minecraft.world.item;

public final class CreativeModeTab {
    private CreativeModeTab() { }
}
