// Stand-in for Minecraft EditBox: a one-line text box; focusing selects its text, typing replaces or appends.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean allSelected;
    @Nullable private Consumer<String> responder;
    @Nullable private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    @Override
    public String kind() {
        return "box";
    }

    @Override
    public String shownText() {
        return value.isEmpty() && hint != null ? "(" + hint.getString() + ")" : value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public String getValue() {
        return value;
    }

    /** Sets the text (cut to the maximum length) and tells the responder. */
    public void setValue(String text) {
        // No text filter applies here, unlike Minecraft's box, which rejects text its filter
        // refuses.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        allSelected = false;
        if (responder != null) responder.accept(value);
    }

    public void setResponder(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(@Nullable Component hint) {
        this.hint = hint;
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        allSelected = focused;
    }

    @Override
    public void onClick(double mx, double my) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !active) return false;
        // Any character is appended here; Minecraft's box inserts at the cursor and drops
        // characters not allowed in chat.
        setValue((allSelected ? "" : value) + c);
        return true;
    }

    /** Backspace (259) deletes the selection or the last character. */
    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        if (!isFocused() || key != 259) return false;
        if (allSelected || !value.isEmpty()) setValue(allSelected ? "" : value.substring(0, value.length() - 1));
        return true;
    }
}
