// Stand-in for Minecraft AbstractWidget: a rectangle on a screen with a label, that can be clicked and focused.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public abstract class AbstractWidget {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;
    @Nullable private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** The kind the console prints: button, box or slider. */
    public abstract String kind();

    /** What the console prints as the widget's text: its label, or a box's value. */
    public String shownText() {
        return message.getString();
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(@Nullable Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Nullable
    public Tooltip getTooltip() {
        return tooltip;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mx, double my) {
        return active && visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        // No click sound plays here; Minecraft's widget plays it before onClick.
        onClick(mx, my);
        return true;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        if (button != 0) return false;
        onRelease(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}

    public void onRelease(double mx, double my) {}

    public boolean keyPressed(int key, int scan, int modifiers) {
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }

    /**
     * Draws nothing here; Minecraft's widgets draw themselves and show their tooltip on hover.
     */
    public void render(GuiGraphics g, int mx, int my, float partialTick) {}

    public void playDownSound(SoundManager sounds) {
        sounds.play(SoundEvents.UI_BUTTON_CLICK);
    }
}
