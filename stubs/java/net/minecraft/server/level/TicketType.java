// Stand-in for Minecraft TicketType: a named kind of chunk ticket (tickets here do not expire).
package net.minecraft.server.level;

import java.util.Comparator;

public final class TicketType<T> {
    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int lifespan) {
        return new TicketType<>(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
