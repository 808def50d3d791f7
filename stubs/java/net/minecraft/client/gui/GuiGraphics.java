// Stand-in for Minecraft GuiGraphics: records what a screen draws (text with its position, items, tooltips); fills draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One recorded draw: "text", "item" or "tooltip", at screen coordinates. */
    public record Drawn(String kind, String text, int x, int y) {}

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    private void record(String kind, String text, int x, int y) {
        if (!text.isEmpty()) drawn.add(new Drawn(kind, text, pose.screenX(x), pose.screenY(y)));
    }

    /**
     * Draws nothing here; Minecraft fills the rectangle with the colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    /**
     * Nothing here; Minecraft draws the border.
     */
    public void renderOutline(int x, int y, int width, int height, int color) {}

    /**
     * Colour and shadow are ignored here; Minecraft draws the text in that colour.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.text(), x, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) record("item", stack.getHoverName().getString(), x, y);
    }

    /**
     * Nothing here; Minecraft draws the stack count and durability bar.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}

    public void renderTooltip(Font font, Component text, int x, int y) {
        record("tooltip", text.getString(), x, y);
    }
}
