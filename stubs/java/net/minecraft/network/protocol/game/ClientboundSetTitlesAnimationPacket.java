// Stand-in for Minecraft ClientboundSetTitlesAnimationPacket: title fade-in, hold and fade-out, in ticks.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {}
