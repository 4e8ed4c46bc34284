// Stand-in for Minecraft 1.20.1 (not the game's code): a network connection. The stand-in has no
// network; packets are handed to their receiver directly, so this is only passed along.
package net.minecraft.network;

public class Connection {
}
