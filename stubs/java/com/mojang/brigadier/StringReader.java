// Stand-in for Brigadier StringReader: a cursor over a command string with word, string and integer readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * This stub has only the readers shown; the real StringReader also has readLong, readDouble,
 * readFloat, readBoolean, readQuotedString and expect.
 */
public class StringReader {
    private static final char ESCAPE = '\\';

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    /** Copies another reader, including its cursor. */
    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            skip();
        }
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9'
                || c >= 'A' && c <= 'Z'
                || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '-' || c == '.';
    }

    private static boolean isQuote(char c) {
        return c == '"' || c == '\'';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads a quoted string (with {@code \} escapes) when a quote is next, else an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (!canRead()) {
            return "";
        }
        char next = peek();
        if (isQuote(next)) {
            skip();
            return readUntil(next);
        }
        return readUnquotedString();
    }

    private String readUntil(char terminator) throws CommandSyntaxException {
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c == terminator || c == ESCAPE) {
                    result.append(c);
                    escaped = false;
                } else {
                    setCursor(cursor - 1);
                    throw CommandSyntaxException.create(
                            "Invalid escape sequence '\\" + c + "' in quoted string", this);
                }
            } else if (c == ESCAPE) {
                escaped = true;
            } else if (c == terminator) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw CommandSyntaxException.create("Unclosed quoted string", this);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw CommandSyntaxException.create("Expected integer", this);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.create("Invalid integer '" + number + "'", this);
        }
    }
}
