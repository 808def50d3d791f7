// Stand-in for Minecraft Component: chat text, literal or translated, with siblings.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** The plain text: contents (translations resolved) followed by every sibling's. */
    @Override
    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
