// Stand-in for Minecraft 1.20.1 (not the game's code): a colour on maps. The stand-in draws no map,
// so a map colour is known only by which one it is.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283906_ = new MapColor();
}
