// Stand-in for Minecraft PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(@Nullable UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        // Only adds the player here; Minecraft also logs them in and sends join data.
        players.add(player);
    }
}
