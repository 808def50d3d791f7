// Stand-in for Minecraft ServerBossEvent: a boss bar and the players it is shown to.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final List<ServerPlayer> players = new ArrayList<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) {
        if (players.contains(player)) return;
        players.add(player);
        // Showing and hiding record the bar on the player and print a line, in place of the
        // boss-event packets Minecraft sends.
        if (visible) player.showBossBar(this);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player) && visible) player.hideBossBar(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer p : new ArrayList<>(players)) removePlayer(p);
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        if (visible == this.visible) return;
        this.visible = visible;
        for (ServerPlayer p : players) {
            if (visible) p.showBossBar(this);
            else p.hideBossBar(this);
        }
    }
}
