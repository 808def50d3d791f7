// Stand-in for Minecraft Screen: a full-screen view with widgets, drawn and clicked through GuiGraphics.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    @Nullable private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by the client when the screen opens: sizes it and lays it out. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected void rebuildWidgets() {
        clearWidgets();
        focused = null;
        init();
    }

    protected void clearWidgets() {
        children.clear();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    @Nullable
    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(@Nullable AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    /**
     * Draws nothing here; Minecraft darkens or fills the area behind the screen.
     */
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget w : new ArrayList<>(children)) if (w.visible) w.render(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double mx, double my, int button) {
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.mouseClicked(mx, my, button)) {
                if (children.contains(w)) setFocused(w);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mx, double my, int button) {
        // Goes to the focused widget here; Minecraft sends the release to the widget under the
        // pointer.
        return focused != null && focused.mouseReleased(mx, my, button);
    }

    /** Escape (256) closes; other keys go to the focused widget. */
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Escape always closes here; Minecraft first checks shouldCloseOnEsc and also moves focus
        // with Tab.
        if (key == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(key, scan, modifiers);
    }

    public boolean charTyped(char c, int modifiers) {
        return focused != null && focused.charTyped(c, modifiers);
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {}

    public void tick() {}

    public boolean isPauseScreen() {
        return true;
    }
}
