// Stand-in for Minecraft Packet: something the server sends to a player's client.
package net.minecraft.network.protocol;

public interface Packet<T> {}
