// Stand-in for Minecraft 1.20.1 (not the game's code): the six directions with their steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    public final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** The constants stand in opposite pairs, so flipping the lowest bit of the ordinal turns one round. */
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
}
