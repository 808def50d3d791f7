/*
 * Sends raid messages to players, either to every player currently online or to a given
 * collection, shown as chat lines or as an on-screen title. Each entry point loops over its
 * players and hands each one to toPlayer, which picks the display mode, and the single-message
 * overloads pass a null subtitle.
 */
package com.valrivex.poiraids.raid;

import java.util.Collection;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Messages {
    private Messages() {}

    public static void toAll(MinecraftServer server, Component msg, boolean asTitle) {
        toAll(server, msg, null, asTitle);
    }

    public static void toAll(MinecraftServer server, Component title, Component subtitle, boolean asTitle) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            toPlayer(p, title, subtitle, asTitle);
        }
    }

    public static void toEach(Collection<ServerPlayer> players, Component msg, boolean asTitle) {
        for (ServerPlayer p : players) {
            toPlayer(p, msg, null, asTitle);
        }
    }

    public static void toPlayer(ServerPlayer p, Component title, Component subtitle, boolean asTitle) {
        if (asTitle) {
            // title timing in ticks: fade-in, hold, fade-out
            p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
            // Timing and subtitle are sent before the title text, so they are already set when the
            // title packet displays it.
            if (subtitle != null) p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            p.connection.send(new ClientboundSetTitleTextPacket(title));
        } else {
            // In chat mode a non-null subtitle becomes a second system message after the title.
            p.sendSystemMessage(title);
            if (subtitle != null) p.sendSystemMessage(subtitle);
        }
    }
}
