// Stand-in for Minecraft 1.20.1 (not the game's code): a block's sounds. The stand-in plays none, so
// a sound type is known only by which one it is.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
