// Stand-in for Minecraft 1.20.1 (not the game's code): a packet for a listener of type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
