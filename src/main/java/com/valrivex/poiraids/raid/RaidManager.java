/*
 * Runs one set of raids per server, keyed by POI name, for player-started raids and for the
 * standing guard and world-boss raids. tryStart checks a player's request at a POI block, takes
 * one sacrifice item, stamps the cooldown and registers a RaidInstance. tick advances every active
 * raid each server tick, drops the finished ones and writes won timers back to their POI, and
 * about once a second starts any standing raid whose timers allow it. recordBossKill, cancel,
 * respawnNow and shutdown change the same active map. Each changed POI is stored again through
 * POIManager.put.
 */
package com.valrivex.poiraids.raid;

import com.mojang.logging.LogUtils;
import com.valrivex.poiraids.Config;
import com.valrivex.poiraids.poi.POI;
import com.valrivex.poiraids.poi.POIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;

public class RaidManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A WeakHashMap keyed by server: computeIfAbsent makes one manager per server on first use,
     * and the entry can be dropped once the server object is no longer strongly referenced.
     */
    private static final Map<MinecraftServer, RaidManager> INSTANCES = new WeakHashMap<>();
    public static RaidManager get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, s -> new RaidManager());
    }

    /**
     * POI name to running raid, so a POI has at most one raid; both tryStart and
     * maybeStartStanding check it before adding.
     */
    private final Map<String, RaidInstance> active = new HashMap<>();

    /** Try to start a raid; enforces distance, sacrifice and cooldown. Returns true if the raid started. */
    public boolean tryStart(ServerLevel level, ServerPlayer player, String poiName, BlockPos clickedPos) {
        return tryStart(level, player, poiName, clickedPos, -1);
    }

    /**
     * The checks run from cheapest to costliest: POI match, mode, distance, raid already running,
     * cooldown, and only then the sacrifice, so a refused request never costs the player an item.
     */
    public boolean tryStart(ServerLevel level, ServerPlayer player, String poiName, BlockPos clickedPos, int rewardChoice) {
        POIManager mgr = POIManager.get(level.getServer());
        POI poi = mgr.byName(poiName);
        // The name must resolve to a POI whose stored position is the clicked block, in the same
        // dimension as the level.
        if (poi == null || !poi.pos.equals(clickedPos) || !poi.dimension.equals(level.dimension().location())) {
            player.displayClientMessage(Component.translatable("poiraids.msg.invalid"), true);
            return false;
        }
        if (poi.mode == POI.RaidMode.GUARD || poi.mode == POI.RaidMode.WORLD_BOSS) {
            player.displayClientMessage(Component.translatable("poiraids.msg.no_start"), true);
            return false;
        }
        // distance check
        if (player.distanceToSqr(poi.pos.getX() + 0.5, poi.pos.getY() + 0.5, poi.pos.getZ() + 0.5) > 64.0) {
            // 64.0 is compared with a squared distance to the block centre, so the limit is 8
            // blocks.
            player.displayClientMessage(Component.translatable("poiraids.msg.too_far"), true);
            return false;
        }
        if (active.containsKey(poiName)) {
            player.displayClientMessage(Component.translatable("poiraids.msg.underway"), true);
            return false;
        }
        // Cooldowns are absolute wall-clock milliseconds, not ticks.
        long now = System.currentTimeMillis();
        Long until = poi.cooldownUntil.get(player.getUUID());
        // Cooldowns are kept per player UUID; a stamp 90_000 ms in the future shows as "1m 30s"
        // through humanizeMillis.
        if (until != null && now < until) {
            player.displayClientMessage(Component.translatable("poiraids.msg.cooldown", humanizeMillis(until - now)), true);
            return false;
        }
        // consume sacrifice
        if (!consumeSacrifice(player, poi)) {
            player.displayClientMessage(Component.translatable("poiraids.msg.need_sacrifice", poi.sacrificeItem.getDescription()), true);
            return false;
        }
        // stamp cooldown
        poi.cooldownUntil.put(player.getUUID(), now + poi.cooldownSeconds * 1000L);
        // The cooldown is stamped before the raid exists, e.g. cooldownSeconds 300 gives now +
        // 300_000; the POI is stored again so the new stamp is kept.
        mgr.put(poi);

        // The choice is kept only in ONE reward mode and only as a valid index; with 3 rewards,
        // choice 2 is kept, while 3 or -1 becomes -1.
        int choice = poi.rewardMode == POI.RewardMode.ONE && rewardChoice >= 0 && rewardChoice < poi.rewards.size()
                ? rewardChoice : -1;
        RaidInstance raid = new RaidInstance(level, poi, player.getUUID(), choice);
        active.put(poiName, raid);

        if (Config.ANNOUNCE_TO_SERVER.get()) {
            // Announce to the whole server.
            MutableComponent title =
                    Component.translatable("poiraids.msg.awakened", poi.name)
                            .withStyle(ChatFormatting.DARK_RED);
            MutableComponent sub =
                    Component.translatable("poiraids.msg.triggered", player.getName())
                            .withStyle(ChatFormatting.GRAY);
            Messages.toAll(level.getServer(), title, sub, Config.ANNOUNCE_AS_TITLE.get());
        }
        player.displayClientMessage(Component.translatable("poiraids.msg.stirs", poi.name).withStyle(ChatFormatting.RED), true);
        return true;
    }

    /**
     * Scans inventory slots in order and takes one item from the first non-empty stack of the
     * sacrifice item; isSameItem compares the item only, not its components.
     */
    private boolean consumeSacrifice(ServerPlayer player, POI poi) {
        ItemStack needed = new ItemStack(poi.sacrificeItem);
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!s.isEmpty() && ItemStack.isSameItem(s, needed)) {
                s.shrink(1);
                return true;
            }
        }
        return false;
    }

    /**
     * POI name to the wall-clock time before which a world-boss raid that gave up is not
     * restarted; it is only read for WORLD_BOSS POIs.
     */
    private final Map<String, Long> retryAt = new HashMap<>();
    private static final long GIVE_UP_BACKOFF_MS = 60_000L;

    /** Per-tick update for active raids; every 20 ticks also starts standing raids. */
    public void tick(MinecraftServer server) {
        if (!active.isEmpty()) {
            Iterator<Map.Entry<String, RaidInstance>> it = active.entrySet().iterator();
            // World-boss announcements are collected here and run after every active raid has been
            // ticked.
            List<Runnable> after = new ArrayList<>();
            while (it.hasNext()) {
                Map.Entry<String, RaidInstance> e = it.next();
                RaidInstance raid = e.getValue();
                boolean wasPlaced = raid.hasBossEntity();
                boolean done = raid.tick();
                if (raid.isWorldBoss() && raid.spawnedFresh() && !wasPlaced && raid.hasBossEntity()) {
                    after.add(() -> onWorldBossRisen(server, raid.poi));
                }
                if (done) {
                    // Raid gave up: retry after a backoff.
                    if (raid.gaveUp()) retryAt.put(e.getKey(), System.currentTimeMillis() + GIVE_UP_BACKOFF_MS);

                    // The POI is looked up again by its name so the stored record gets the new
                    // timers.
                    POI poi = POIManager.get(server).byName(e.getKey());
                    // Only won raids set timers; e.g. cooldownSeconds 600 makes a guard rearm, or
                    // a world boss respawn, 600_000 ms later.
                    if (poi != null && raid.wasWon()) {
                        long next = System.currentTimeMillis() + poi.cooldownSeconds * 1000L;
                        if (raid.isGuard()) {
                            poi.guardRearmAt = next;
                            POIManager.get(server).put(poi);
                        } else if (raid.isWorldBoss()) {
                            poi.worldBossAlive = false;
                            poi.respawnAt = next;
                            LOGGER.info("World boss of POI {} was slain; returns in {}s", poi.name, poi.cooldownSeconds);
                            POIManager.get(server).put(poi);
                        }
                    }
                    // Removal goes through the iterator so the map is not changed behind the
                    // running loop.
                    it.remove();
                }
            }
            after.forEach(Runnable::run);
        }
        // Every 20th server tick, which is once a second at the normal 20 ticks per second.
        if (server.getTickCount() % 20 == 0)
            maybeStartStanding(server);
    }

    /**
     * Starts the standing raids that are not active yet: the world boss and
     * every guarded POI, once their dimension exists and their timers allow it.
     */
    private void maybeStartStanding(MinecraftServer server) {
        long now = System.currentTimeMillis();
        for (POI poi : POIManager.get(server).all()) {
            // Only guard and world-boss POIs stand on their own; other modes wait for tryStart.
            if (poi.mode != POI.RaidMode.GUARD && poi.mode != POI.RaidMode.WORLD_BOSS) continue;
            if (active.containsKey(poi.name)) continue;

            // A POI in a dimension that isn't loaded is skipped and checked again on a later pass.
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, poi.dimension));
            if (level == null) continue;

            if (poi.mode == POI.RaidMode.WORLD_BOSS) {
                Long retry = retryAt.get(poi.name);
                if (retry != null && now < retry) continue;
                // The expired backoff is cleared so it no longer blocks later passes.
                retryAt.remove(poi.name);
                boolean areaLoaded = level.areEntitiesLoaded(ChunkPos.asLong(poi.pos));
                // an alive boss waits for its area's entities to load; a dead one for its respawn time
                if ((poi.worldBossAlive && !areaLoaded) || (!poi.worldBossAlive && now < poi.respawnAt)) continue;
                // Standing raids have no starting player, so the player argument is null.
                active.put(poi.name, new RaidInstance(level, poi, null));
                continue;
            }

            // Guard: wait for the rearm time and a loaded chunk.
            if (now < poi.guardRearmAt) continue;
            // Guards only start in a loaded chunk, so the entity search below can see a boss
            // already placed there.
            if (!level.hasChunkAt(poi.pos)) continue;
            // The one-block box is grown on each side, e.g. radiusHorizontal 16 and radiusVertical
            // 8 give a box 33 by 17 by 33 blocks.
            AABB area = new AABB(poi.pos).inflate(poi.radiusHorizontal, poi.radiusVertical, poi.radiusHorizontal);
            String bossTag = RaidInstance.guardBossTag(poi);
            List<Mob> existing =
                    level.getEntitiesOfClass(Mob.class, area, m -> m.getTags().contains(bossTag));
            // The raid is built in both branches; only an adopted boss and its tagged minions
            // change how it starts.
            RaidInstance raid = new RaidInstance(level, poi, null);
            if (!existing.isEmpty()) {
                // Boss already present: adopt it instead of spawning a duplicate.
                String minionTag = RaidInstance.guardMinionTag(poi);
                List<Mob> minions =
                        level.getEntitiesOfClass(Mob.class, area, m -> m.getTags().contains(minionTag));
                // Only the first tagged boss found is adopted, together with every mob in the box
                // that carries the minion tag.
                raid.adoptGuardBoss(existing.get(0), minions);
            } else {
                // No boss present: announce the guard.
                announceGuardActive(server, poi);
            }
            active.put(poi.name, raid);
        }
    }

    /**
     * Marks the boss alive, clears its respawn time and stores the POI before announcing; a
     * dimension other than the overworld is named by its path with underscores shown as spaces,
     * e.g. "the_nether" becomes "the nether".
     */
    private void onWorldBossRisen(MinecraftServer server, POI poi) {
        poi.worldBossAlive = true;
        poi.respawnAt = 0;
        POIManager.get(server).put(poi);
        LOGGER.info("World boss {} rose at POI {} ({} {})", poi.bossDisplayName(), poi.name, poi.pos.toShortString(), poi.dimension);
        Component title = Component.translatable("poiraids.msg.world_risen", poi.bossDisplayName()).withStyle(ChatFormatting.DARK_RED);
        Component sub = (poi.dimension.getPath().equals("overworld")
                ? Component.translatable("poiraids.msg.world_at", poi.name, poi.pos.getX() + " " + poi.pos.getY() + " " + poi.pos.getZ())
                : Component.translatable("poiraids.msg.world_at_dim", poi.name,
                poi.pos.getX() + " " + poi.pos.getY() + " " + poi.pos.getZ(), poi.dimension.getPath().replace('_', ' ')))
                .withStyle(ChatFormatting.GRAY);
        Messages.toAll(server, title, sub, Config.ANNOUNCE_AS_TITLE.get());
    }

    /** " in the <dimension>" style suffix for non-overworld POIs, "" otherwise. */
    private static String dimensionSuffix(POI poi) {
        // Only the path of the dimension id is used, so a path "deep_caves" gives " in the deep
        // caves".
        String id = poi.dimension.getPath();
        return id.equals("overworld") ? "" : " in the " + id.replace('_', ' ');
    }

    /** Announces a guarded POI whose boss is being freshly spawned. */
    private void announceGuardActive(MinecraftServer server, POI poi) {
        // With announcements off this returns at once; the guard raid is still started by the
        // caller.
        if (!Config.ANNOUNCE_TO_SERVER.get()) return;
        MutableComponent title =
                Component.translatable("poiraids.msg.guard_title", poi.name).withStyle(ChatFormatting.DARK_RED);
        MutableComponent sub =
                Component.translatable("poiraids.msg.guard_sub").withStyle(ChatFormatting.GRAY);
        Messages.toAll(server, title, sub, Config.ANNOUNCE_AS_TITLE.get());
    }

    /**
     * Passes a boss death to the active raid that owns it. A world boss killed
     * outside any matching raid gets its raid rebuilt from its POI tag and
     * completed at once.
     */
    public void recordBossKill(MinecraftServer server, Entity dead, @Nullable UUID killer) {
        // First looks for an active raid whose boss has the dead entity's UUID.
        for (RaidInstance raid : active.values()) {
            if (raid.matchesBoss(dead.getUUID())) {
                raid.onBossKilled(killer);
                return;
            }
        }
        // Otherwise a dead entity carrying a world-boss POI tag gets a new raid that adopts it,
        // records the kill and is ticked once; the raid is never put into active.
        for (POI poi : POIManager.get(server).all()) {
            if (poi.mode != POI.RaidMode.WORLD_BOSS || !dead.getTags().contains(RaidInstance.worldBossTag(poi))) continue;
            if (!(dead.level() instanceof ServerLevel level)) continue;
            RaidInstance stale = active.remove(poi.name);
            // A leftover raid for the POI is shut down, not cancelled, before it is replaced.
            if (stale != null) stale.shutdown();
            RaidInstance raid = new RaidInstance(level, poi, null);
            raid.adoptGuardBoss(dead, List.of());
            raid.onBossKilled(killer);
            raid.tick();
            poi.worldBossAlive = false;
            // Set here directly because the raid never passes through tick; cooldownSeconds 3600
            // gives respawnAt = now + 3_600_000.
            poi.respawnAt = System.currentTimeMillis() + poi.cooldownSeconds * 1000L;
            POIManager.get(server).put(poi);
            LOGGER.info("World boss of POI {} was slain; returns in {}s", poi.name, poi.cooldownSeconds);
            return;
        }
    }

    /** Cancel an in-progress raid. */
    public void cancel(String poiName) {
        // Removing first keeps tick from seeing the raid again; an unknown name does nothing.
        RaidInstance raid = active.remove(poiName);
        if (raid != null) raid.cancel();
    }

    /**
     * Clear the POI's tagged mobs and reset its timers so its boss is put back
     * by the next standing-raid check.
     */
    public void respawnNow(MinecraftServer server, POI poi) {
        cancel(poi.name);
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, poi.dimension));
        if (level != null && level.hasChunkAt(poi.pos)) {
            // The box is 4 blocks larger than the raid radius on each side, so tagged mobs just
            // outside the area are removed too.
            AABB env = new AABB(poi.pos).inflate(poi.radiusHorizontal + 4, poi.radiusVertical + 4, poi.radiusHorizontal + 4);
            for (Mob m : level.getEntitiesOfClass(Mob.class, env,
                    mm -> mm.getTags().contains(RaidInstance.worldBossTag(poi))
                            || mm.getTags().contains(RaidInstance.guardBossTag(poi))
                            || mm.getTags().contains(RaidInstance.guardMinionTag(poi))))
                m.discard();
        }
        // The timers are zeroed even when the chunk wasn't loaded, so the next once-a-second check
        // finds now past every timer and starts the boss or guard again.
        poi.worldBossAlive = false;
        poi.respawnAt = 0;
        poi.guardRearmAt = 0;
        poi.replaceStanding = true;
        POIManager.get(server).put(poi);
    }

    /** Server is stopping: world boss and guard raids are shut down, all other raids are cancelled. */
    public void shutdown() {
        // Standing raids are shut down and the rest are cancelled; the map is cleared so no raid
        // is ticked after this.
        for (RaidInstance raid : active.values()) {
            if (raid.isWorldBoss() || raid.isGuard()) raid.shutdown();
            else raid.cancel();
        }
        active.clear();
    }

    public boolean isActive(String poi) { return active.containsKey(poi); }

    /**
     * Negative input becomes "0s", and only the two largest units are shown: 90_061_000 ms is 1d
     * 1h 1m 1s and prints "1d 1h", while 59_999 prints "59s".
     */
    public static String humanizeMillis(long ms) {
        long s = Math.max(0, ms / 1000);
        long d = s / 86400; s %= 86400;
        long h = s / 3600; s %= 3600;
        long m = s / 60; s %= 60;
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }
}
