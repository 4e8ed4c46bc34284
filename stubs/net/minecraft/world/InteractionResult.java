// Stand-in for Minecraft 1.20.1 (not the game's code): the outcome of a use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** The client reports SUCCESS (it swings the arm); the server CONSUME. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
