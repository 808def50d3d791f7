// Stand-in for Minecraft ServerChunkCache: the region tickets that keep chunks loaded with no player near.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    private record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {}

    private final List<Ticket> tickets = new ArrayList<>();

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(new Ticket(type, pos, radius, value));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.remove(new Ticket(type, pos, radius, value));
    }

    /** True when a ticket's square of chunks covers the chunk. */
    public boolean isTicketed(int chunkX, int chunkZ) {
        for (Ticket t : tickets) {
            if (Math.abs(t.pos.x - chunkX) <= t.radius && Math.abs(t.pos.z - chunkZ) <= t.radius) return true;
        }
        return false;
    }
}
