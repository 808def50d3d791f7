// Stand-in for Minecraft's client: one a player, holding the open screen, a client level, the font and sounds.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    public static final int SCREEN_WIDTH = 640;
    public static final int SCREEN_HEIGHT = 360;

    @Nullable private static Minecraft current;

    /** The player this client plays as (the stand-in has no separate client-side player). */
    public final ServerPlayer player;
    public final Font font = new Font();
    @Nullable public Screen screen;
    @Nullable public Level level;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(ServerPlayer player) {
        this.player = player;
        this.level = new Level(player.level().dimension(), RegistryAccess.BUILT_IN, 0);
    }

    /** The client whose work is running now. */
    @Nullable
    public static Minecraft getInstance() {
        return current;
    }

    public static void setInstance(@Nullable Minecraft client) {
        current = client;
    }

    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void tick() {
        if (screen != null) {
            Minecraft previous = current;
            current = this;
            try {
                screen.tick();
            } finally {
                current = previous;
            }
        }
    }
}
