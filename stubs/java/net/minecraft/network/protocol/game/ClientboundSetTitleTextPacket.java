// Stand-in for Minecraft ClientboundSetTitleTextPacket: the title line shown on a player's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet<Object> {}
