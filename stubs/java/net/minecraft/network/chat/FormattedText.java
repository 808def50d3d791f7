// Stand-in for Minecraft FormattedText: a piece of text that can be measured and wrapped.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }
}
