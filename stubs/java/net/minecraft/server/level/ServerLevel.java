// Stand-in for Minecraft ServerLevel: a server dimension with entities, loaded chunks, tickets and saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player in the level are loaded. */
    public static final int PLAYER_LOAD_RADIUS = 3;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final DimensionDataStorage dataStorage;
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir, long seed) {
        super(dimension, server.registryAccess(), seed);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir, server.registryAccess());
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) if (p.level() == this) list.add(p);
        return list;
    }

    /**
     * Loaded means within PLAYER_LOAD_RADIUS chunks of a player or under a ticket; Minecraft uses
     * view distance and ticket levels.
     */
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        for (ServerPlayer p : players()) {
            int px = p.blockPosition().getX() >> 4, pz = p.blockPosition().getZ() >> 4;
            if (Math.abs(px - chunkX) <= PLAYER_LOAD_RADIUS && Math.abs(pz - chunkZ) <= PLAYER_LOAD_RADIUS) return true;
        }
        return chunkSource.isTicketed(chunkX, chunkZ);
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        return isChunkLoaded(ChunkPos.getX(chunkPos), ChunkPos.getZ(chunkPos));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4);
    }

    private boolean isLoaded(Entity e) {
        return isChunkLoaded(e.blockPosition().getX() >> 4, e.blockPosition().getZ() >> 4);
    }

    /** The entity when it stands in a loaded chunk; entities in unloaded chunks are kept but not seen. */
    @Nullable
    public Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e != null && isLoaded(e) ? e : null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            // Tests the entity's position, where Minecraft tests whether its bounding box
            // intersects the area.
            if (type.isInstance(e) && area.contains(e.getX(), e.getY(), e.getZ()) && isLoaded(e)) {
                T t = type.cast(e);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    /** Every entity of the level, loaded or not. */
    public Collection<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof Player) return false;
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }

    /** The first air block above the highest solid one in the column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos column) {
        // Ignores the heightmap type, counting any non-air block; Minecraft's types differ over
        // fluids, leaves and blocks without collision.
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockPos p = new BlockPos(column.getX(), y, column.getZ());
            if (!getBlockState(p).isAir()) return p.above();
        }
        return new BlockPos(column.getX(), getMinBuildHeight(), column.getZ());
    }

    /**
     * Plays nothing; Minecraft sends the sound to nearby players.
     */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Always returns the requested count; Minecraft returns how many players the particles
        // were sent to.
        return count;
    }
}
