// Stand-in for Minecraft BossEvent: a boss bar's name, colour, style and fill.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected float progress = 1.0F;

    /**
     * Unlike Minecraft's BossEvent, this constructor takes no UUID for the bar.
     */
    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }

    public BossBarColor getColor() {
        return color;
    }

    public void setColor(BossBarColor color) {
        this.color = color;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
