// Stand-in for Minecraft FormattedCharSequence: one wrapped line of text, ready to draw.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
