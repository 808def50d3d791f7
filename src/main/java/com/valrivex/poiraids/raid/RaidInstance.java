/*
 * Runs one raid at a POI on the server, advanced by calling tick() once per server tick until it
 * returns true. tick() picks a path by the POI's mode: a timed wave raid, a boss raid with a
 * countdown and an emerging boss, a guard boss, or a world boss that can force its chunks loaded
 * and can adopt a boss already standing in the world. Every path shares age, the boss bar, bossId
 * and the spawnedMobs list, and spawnBoss and topUpEnemies serve all of them. A raid ends through
 * win (rewards and announcements), fail (red messages), or endQuietly (no payout, spawned mobs
 * left standing); cancel and shutdown also release any chunk ticket.
 */
package com.valrivex.poiraids.raid;

import com.valrivex.poiraids.Config;
import com.valrivex.poiraids.POIRaidBosses;
import com.valrivex.poiraids.poi.POI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RaidInstance {

    /**
     * Ticks over which a boss-mode boss rises from 1.6 blocks below its anchor to the anchor; at
     * 20 ticks a second this is 2.25 seconds.
     */
    private static final int EMERGE_TICKS = 45;

    /**
     * Once a fresh world boss has spawned while the area is forced, the ticket is held this many
     * more ticks before tickWorld releases it.
     */
    private static final int FORCE_HOLD_TICKS = 100;

    /**
     * World mode gives up and sets gaveUp if the area's entities are still not loaded when age
     * passes this value, 30 seconds at 20 ticks a second.
     */
    private static final int LOAD_GIVE_UP_TICKS = 600;

    private static final int MAX_TICKET_RADIUS = 10;

    /**
     * Chunk ticket type for forcing the world boss area, ordered by the packed chunk position; the
     * last argument sets a lifespan in ticks for tickets of this type.
     */
    private static final TicketType<ChunkPos> AREA_TICKET =
            TicketType.create("poiraids_world_boss", Comparator.comparingLong(ChunkPos::toLong), 1200);

    /**
     * Fixed modifier ids, so scale() can remove an earlier modifier before adding a new one and
     * repeated scaling never stacks.
     */
    private static final ResourceLocation HEALTH_MOD = POIRaidBosses.id("difficulty_health");

    private static final ResourceLocation DAMAGE_MOD = POIRaidBosses.id("difficulty_damage");

    public final POI poi;
    public final UUID triggerPlayer;

    private final ServerLevel level;
    private final boolean bossMode;
    private final boolean guardMode;
    private final boolean worldMode;
    /**
     * Index into poi.rewards for ONE mode; -1 or any index out of range makes selectRewards pick
     * at random.
     */
    private final int rewardChoice;
    /**
     * Both are stored in ticks, seconds times 20; intervalTicks is at least 1 so nextSpawnAt
     * always moves forward.
     */
    private final int durationTicks;
    private final int intervalTicks;
    private final int targetAlive;
    /**
     * Countdown before the boss appears; kept only in boss mode and 0 in the others.
     */
    private final int delayTicks;
    /**
     * Set from outside by onBossKilled; only the guard and world paths read it, and they win on
     * the next tick.
     */
    private boolean bossDead = false;
    private boolean endedInWin = false;
    /**
     * True only when world mode spawned a new boss rather than adopting a standing one.
     */
    private boolean spawnedFresh = false;

    private final ServerBossEvent bossBar;
    /**
     * UUIDs of minions spawned or adopted by this raid; countAlive prunes it and despawnMobs
     * discards and clears it.
     */
    private final List<UUID> spawnedMobs = new ArrayList<>();
    private UUID bossId;
    /**
     * -1 means no boss has been spawned yet; the guard path resets it to -1 to spawn a
     * replacement.
     */
    private int bossSpawnedAt = -1;
    private boolean bossEmerged = false;
    private UUID bossKiller;
    /**
     * Anchor position of the boss, used as the end point of emergence and for its sound and
     * particles.
     */
    private double bossX, bossY, bossZ;

    private boolean forcing = false;
    private int ticketRadius;
    /**
     * Age at which tickWorld releases the ticket; -1 means no release is scheduled.
     */
    private int releaseForceAt = -1;

    /**
     * Makes the search for an already standing world boss happen at most once per raid.
     */
    private boolean lookedForExisting = false;
    private boolean gaveUp = false;
    private int age = 0;
    /**
     * Age at which the next topUpEnemies call is due; 0 makes the first due tick immediate.
     */
    private int nextSpawnAt = 0;

    private boolean finished = false;

    public RaidInstance(ServerLevel level, POI poi, UUID triggerPlayer) {
        this(level, poi, triggerPlayer, -1);
    }

    /**
     * Derives tick counts and the mode flags from the POI, then builds the bar: yellow countdown
     * while a boss delay runs, purple boss name for boss raids, otherwise a red notched bar
     * showing the timer.
     */
    public RaidInstance(ServerLevel level, POI poi, UUID triggerPlayer, int rewardChoice) {
        this.level = level;
        this.poi = poi;
        this.triggerPlayer = triggerPlayer;
        this.rewardChoice = rewardChoice;
        this.bossMode = poi.mode == POI.RaidMode.BOSS;
        this.guardMode = poi.mode == POI.RaidMode.GUARD;
        this.worldMode = poi.mode == POI.RaidMode.WORLD_BOSS;
        boolean hasBoss = poi.hasBoss();
        this.durationTicks = poi.durationSeconds * 20;
        this.intervalTicks = Math.max(1, poi.intervalSeconds * 20);
        this.targetAlive = Math.max(0, poi.enemyCount);
        this.delayTicks = bossMode ? Math.max(0, poi.bossDelaySeconds * 20) : 0;
        // Only boss mode with a positive delay starts in countdown, for example bossDelaySeconds
        // 10 gives delayTicks 200 and a bar reading 0:10.
        boolean counting = bossMode && delayTicks > 0;

        this.bossBar = new ServerBossEvent(
                hasBoss
                        ? (counting ? spawnCountdownTitle(poi.bossDelaySeconds) : bossTitle())
                        : timerTitle(poi.durationSeconds),
                counting
                        ? BossEvent.BossBarColor.YELLOW
                        : (hasBoss ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED),
                hasBoss ? BossEvent.BossBarOverlay.PROGRESS : BossEvent.BossBarOverlay.NOTCHED_10);
        this.bossBar.setProgress(1.0F);
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isGuard() {
        return guardMode;
    }

    public boolean isWorldBoss() {
        return worldMode;
    }

    public boolean wasWon() {
        return endedInWin;
    }

    public boolean spawnedFresh() {
        return spawnedFresh;
    }

    public boolean gaveUp() {
        return gaveUp;
    }

    public boolean hasBossEntity() {
        return bossId != null;
    }

    /**
     * Returns false once finished, so a boss death reported after the raid ended is not matched to
     * it.
     */
    public boolean matchesBoss(UUID id) {
        return !finished && bossId != null && bossId.equals(id);
    }

    public static String guardBossTag(POI poi) {
        return "poiraids_gboss_" + poi.name;
    }

    /**
     * This tag is added to minions in both guard and world mode, and world mode collects minions
     * by it when adopting a boss.
     */
    public static String guardMinionTag(POI poi) {
        return "poiraids_gminion_" + poi.name;
    }

    public static String worldBossTag(POI poi) {
        return "poiraids_wboss_" + poi.name;
    }

    /**
     * A null killer leaves the trigger player as reward recipient in win().
     */
    public void onBossKilled(@Nullable UUID killer) {
        this.bossKiller = killer;
        this.bossDead = true;
    }

    /**
     * Takes over a boss already in the world: bossSpawnedAt 0 and bossEmerged true skip spawning
     * and emergence, nextSpawnAt 0 makes the next due check top up at once, and the minions are
     * added so countAlive counts them before spawning more.
     */
    public void adoptGuardBoss(Entity boss, Collection<? extends Entity> minions) {
        this.bossId = boss.getUUID();
        this.bossSpawnedAt = 0;
        this.bossEmerged = true;
        this.bossX = boss.getX();
        this.bossY = boss.getY();
        this.bossZ = boss.getZ();
        this.nextSpawnAt = 0;
        for (Entity m : minions) spawnedMobs.add(m.getUUID());
    }

    /**
     * Returns true once the raid has ended. age is incremented before any mode runs, so the first
     * tick sees age 1.
     */
    public boolean tick() {
        if (finished) return true;

        age++;

        if (worldMode) {
            updateBossBarViewers();
            return tickWorld();
        }

        if (guardMode) {
            updateBossBarViewers();
            return tickGuard();
        }

        // Timer and boss raids need the trigger player online, alive, in this dimension and inside
        // the POI box; any miss fails the raid before the bar or spawns update.
        ServerPlayer trigger = level.getServer().getPlayerList().getPlayer(triggerPlayer);
        if (trigger == null || !trigger.isAlive() || trigger.isRemoved()) {
            fail(Component.translatable("poiraids.msg.fail_fallen", poi.name));
            return true;
        }
        if (!trigger.level().dimension().equals(level.dimension()) || outOfRange(trigger)) {
            fail(Component.translatable("poiraids.msg.fail_left", poi.name));
            return true;
        }

        updateBossBarViewers();
        return bossMode ? tickBoss() : tickTimer();
    }

    /**
     * Top-ups run every intervalTicks. With durationSeconds 60, durationTicks is 1200; at age 600
     * the bar shows 0.5 and 0:30, and at age 1200 the raid is won. A duration of 0 wins on the
     * first tick.
     */
    private boolean tickTimer() {
        if (age >= nextSpawnAt) {
            topUpEnemies();
            nextSpawnAt = age + intervalTicks;
        }

        bossBar.setProgress(Math.max(0.0F, 1.0F - (float) age / durationTicks));
        bossBar.setName(timerTitle((durationTicks - age) / 20));

        if (age >= durationTicks) {
            win();
            return true;
        }
        return false;
    }

    private boolean tickBoss() {
        // Countdown phase, for example delayTicks 200 at age 100 gives progress 0.5 and 0:05.
        if (age < delayTicks) {
            bossBar.setProgress(Math.max(0.0F, 1.0F - (float) age / delayTicks));
            bossBar.setName(spawnCountdownTitle((delayTicks - age) / 20));
            return false;
        }

        // Spawns the boss exactly once after the delay; a failed spawn fails the whole raid.
        if (bossSpawnedAt < 0) {
            if (!spawnBoss(true)) {
                fail(Component.translatable("poiraids.msg.fail_summon", poi.name));
                return true;
            }
            bossSpawnedAt = age;
            bossBar.setColor(BossEvent.BossBarColor.PURPLE);
        }

        // Minion top-ups keep running during emergence.
        if (age >= nextSpawnAt) {
            topUpEnemies();
            nextSpawnAt = age + intervalTicks;
        }

        Entity boss = level.getEntity(bossId);

        if (!bossEmerged) {
            if (boss != null) {
                // Raise the boss out of the ground over EMERGE_TICKS
                double prog = Math.min(1.0, (age - bossSpawnedAt) / (double) EMERGE_TICKS);
                boss.setPos(bossX, bossY - 1.6 * (1.0 - prog), bossZ);
                emergeParticles(boss);
                if (age - bossSpawnedAt >= EMERGE_TICKS) {
                    finishEmerge(boss);
                    bossEmerged = true;
                }
            } else {
                // A boss that cannot be found here is marked emerged, so on the next tick its
                // absence counts as a win.
                bossEmerged = true;
            }
            bossBar.setName(bossTitle());
            bossBar.setProgress(1.0F);
            return false;
        }

        // After emergence a missing or dead boss ends the raid as a win.
        if (boss == null || !boss.isAlive()) {
            win();
            return true;
        }

        leashBoss(boss);
        trackBossHealth(boss);
        return false;
    }

    /**
     * A recorded kill wins first. On the first pass, or after a lost boss, the boss is spawned and
     * minions topped up at once; a failed spawn ends quietly with no message.
     */
    private boolean tickGuard() {
        if (bossDead) {
            win();
            return true;
        }

        if (bossSpawnedAt < 0) {
            if (!spawnBoss(false)) {
                endQuietly();
                return true;
            }
            bossSpawnedAt = age;
            bossEmerged = true;
            topUpEnemies();
            nextSpawnAt = age + intervalTicks;
            bossBar.setName(bossTitle());
            bossBar.setProgress(1.0F);
            return false;
        }

        Entity boss = level.getEntity(bossId);
        // With the POI chunk unloaded the raid ends quietly; with it loaded the boss is treated as
        // gone and bossSpawnedAt -1 makes the next tick spawn a new one.
        if (boss == null) {
            if (!level.hasChunkAt(poi.pos)) {
                endQuietly();
                return true;
            }
            bossSpawnedAt = -1;
            return false;
        }

        if (age >= nextSpawnAt) {
            topUpEnemies();
            nextSpawnAt = age + intervalTicks;
        }

        leashBoss(boss);
        trackBossHealth(boss);
        return false;
    }

    /**
     * A scheduled ticket release runs before anything else so it is never skipped by an early
     * return.
     */
    private boolean tickWorld() {
        if (forcing && releaseForceAt >= 0 && age >= releaseForceAt) releaseForce();

        if (bossDead) {
            releaseForce();
            win();
            return true;
        }

        if (bossId == null) {
            // respawnAt is compared with System.currentTimeMillis, so it holds epoch milliseconds;
            // a dead boss still on cooldown ends the raid quietly.
            if (!poi.worldBossAlive && System.currentTimeMillis() < poi.respawnAt) {
                releaseForce();
                endQuietly();
                return true;
            }

            // The ticket is added at most once; the load check repeats each tick until it passes
            // or LOAD_GIVE_UP_TICKS runs out.
            if (!forcing && !areaEntitiesLoaded()) forceArea();
            if (!areaEntitiesLoaded()) {
                if (age > LOAD_GIVE_UP_TICKS) {
                    releaseForce();
                    endQuietly();
                    gaveUp = true;
                    return true;
                }
                return false;
            }

            if (!lookedForExisting) {
                lookedForExisting = true;
                Entity existing = findTagged(worldBossTag(poi));
                // replaceStanding discards the found boss and is reset either way, so it applies
                // to this one attempt only.
                if (existing != null && poi.replaceStanding) {
                    existing.discard();
                    existing = null;
                }
                poi.replaceStanding = false;
                if (existing != null) {
                    adoptGuardBoss(existing, findAllTagged(guardMinionTag(poi)));
                    // Adopting needs no further loading, so the ticket is dropped on the next
                    // tick.
                    if (forcing) releaseForceAt = age + 1;
                    return false;
                }
            }

            if (!spawnBoss(false)) {
                releaseForce();
                endQuietly();
                return true;
            }
            spawnedFresh = true;
            bossSpawnedAt = age;
            bossEmerged = true;
            // The fresh boss gets minions at once only if any are wanted, and the ticket is held
            // FORCE_HOLD_TICKS longer.
            if (targetAlive > 0) topUpEnemies();
            nextSpawnAt = age + intervalTicks;
            if (forcing) releaseForceAt = age + FORCE_HOLD_TICKS;
            return false;
        }

        Entity boss = level.getEntity(bossId);
        if (boss == null) {
            // A boss missing with the area unloaded ends the raid quietly; within 40 ticks of
            // bossSpawnedAt the raid waits, after that bossId is cleared and lookedForExisting
            // stays true, so the next tick spawns a new boss without searching.
            if (!areaEntitiesLoaded()) {
                releaseForce();
                endQuietly();
                return true;
            }
            if (age - bossSpawnedAt < 40) return false;
            bossId = null;
            lookedForExisting = true;
            return false;
        }

        if (targetAlive > 0 && age >= nextSpawnAt) {
            topUpEnemies();
            nextSpawnAt = age + intervalTicks;
        }

        leashBoss(boss);
        trackBossHealth(boss);
        return false;
    }

    private void forceArea() {
        // Ticket radius in chunks is the area radius rounded up to chunks plus one, capped at 10;
        // radiusHorizontal 40 gives (40 + 15) / 16 = 3, then 4.
        ticketRadius = Math.min(MAX_TICKET_RADIUS, (areaRadius() + 15) / 16 + 1);
        level.getChunkSource().addRegionTicket(AREA_TICKET, new ChunkPos(poi.pos), ticketRadius, new ChunkPos(poi.pos));
        forcing = true;
    }

    private void releaseForce() {
        if (forcing) {
            // Removes with the same position and radius it was added with; the forcing flag makes
            // repeated calls harmless.
            level.getChunkSource().removeRegionTicket(AREA_TICKET, new ChunkPos(poi.pos), ticketRadius, new ChunkPos(poi.pos));
            forcing = false;
        }
    }

    private int areaRadius() {
        // Caps the scanned and forced radius at 144 blocks, nine chunks.
        return Math.min(poi.radiusHorizontal, 9 * 16);
    }

    /**
     * Checks every chunk whose column overlaps the square around the POI; >> 4 floors negative
     * coordinates, so x -5 with r 20 spans chunks -2 to 0.
     */
    private boolean areaEntitiesLoaded() {
        int r = areaRadius();
        int minX = (poi.pos.getX() - r) >> 4, maxX = (poi.pos.getX() + r) >> 4;
        int minZ = (poi.pos.getZ() - r) >> 4, maxZ = (poi.pos.getZ() + r) >> 4;
        for (int cx = minX; cx <= maxX; cx++)
            for (int cz = minZ; cz <= maxZ; cz++)
                if (!level.areEntitiesLoaded(ChunkPos.asLong(cx, cz))) return false;
        return true;
    }

    @Nullable
    private Entity findTagged(String tag) {
        // Searches a box 4 blocks wider than the raid box each way; with several matches the first
        // in the returned list wins.
        AABB area = new AABB(poi.pos).inflate(poi.radiusHorizontal + 4, poi.radiusVertical + 4, poi.radiusHorizontal + 4);
        List<Mob> found = level.getEntitiesOfClass(Mob.class, area,
                m -> m.getTags().contains(tag) && m.isAlive());
        return found.isEmpty() ? null : found.get(0);
    }

    private List<Mob> findAllTagged(String tag) {
        AABB area = new AABB(poi.pos).inflate(poi.radiusHorizontal + 4, poi.radiusVertical + 4, poi.radiusHorizontal + 4);
        return level.getEntitiesOfClass(Mob.class, area,
                m -> m.getTags().contains(tag) && m.isAlive());
    }

    private void trackBossHealth(Entity boss) {
        // Max health is floored at 1 to avoid division by zero, and the fraction is clamped to
        // 0..1; non-living bosses show a full bar.
        float frac = boss instanceof LivingEntity living
                ? living.getHealth() / Math.max(1.0F, living.getMaxHealth()) : 1.0F;
        bossBar.setProgress(Math.max(0.0F, Math.min(1.0F, frac)));
        bossBar.setName(bossTitle());
    }

    /**
     * Ends without rewards or messages and leaves spawned mobs and the boss in the world, where
     * their tags let a later raid adopt them.
     */
    private void endQuietly() {
        finished = true;
        bossBar.removeAllPlayers();
        bossBar.setVisible(false);
    }

    /**
     * A box test around the POI block's centre, horizontal and vertical radii checked separately,
     * not a sphere.
     */
    private boolean outOfRange(ServerPlayer p) {
        double dx = Math.abs(p.getX() - (poi.pos.getX() + 0.5));
        double dy = Math.abs(p.getY() - (poi.pos.getY() + 0.5));
        double dz = Math.abs(p.getZ() - (poi.pos.getZ() + 0.5));
        return dx > poi.radiusHorizontal || dz > poi.radiusHorizontal || dy > poi.radiusVertical;
    }

    private void updateBossBarViewers() {
        // Refreshes viewers only when age is a multiple of 10, so the first refresh is at age 10.
        if (age % 10 != 0) return;
        List<ServerPlayer> inside = new ArrayList<>();
        for (ServerPlayer p : level.players()) if (!outOfRange(p)) inside.add(p);
        // Iterates a copy because removePlayer changes the bar's player collection.
        for (ServerPlayer current : new ArrayList<>(bossBar.getPlayers()))
            if (!inside.contains(current)) bossBar.removePlayer(current);
        for (ServerPlayer p : inside) bossBar.addPlayer(p);
    }

    /**
     * Returns false for an unknown entity id or a failed spawn. The boss is placed at the anchor,
     * or 1.6 blocks below it with AI, damage and gravity off until finishEmerge, tagged for guard
     * or world mode, and recorded in bossId.
     */
    private boolean spawnBoss(boolean emerge) {
        // getOptional, since the defaulted registry's get() gives its default type for an unknown id.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(poi.bossEntity).orElse(null);
        if (type == null) return false;
        BlockPos at = anchorPos();
        Entity boss = type.spawn(level, at, MobSpawnType.EVENT);
        if (boss == null) return false;

        bossX = at.getX() + 0.5;
        bossY = at.getY();
        bossZ = at.getZ() + 0.5;

        // Persistence keeps the boss from despawning while far from players.
        if (boss instanceof Mob mob) mob.setPersistenceRequired();
        applyDifficulty(boss, true);
        if (emerge) {
            boss.setPos(bossX, bossY - 1.6, bossZ);
            if (boss instanceof Mob mob) mob.setNoAi(true);
            boss.setInvulnerable(true);
            boss.setNoGravity(true);
        } else {
            boss.setPos(bossX, bossY, bossZ);
        }
        boss.setCustomName(Component.literal(poi.bossDisplayName()).withStyle(ChatFormatting.DARK_PURPLE));
        boss.setCustomNameVisible(true);
        if (guardMode) boss.addTag(guardBossTag(poi));
        if (worldMode) boss.addTag(worldBossTag(poi));
        bossId = boss.getUUID();
        level.playSound(null, bossX, bossY, bossZ, SoundEvents.WARDEN_EMERGE, SoundSource.HOSTILE, 1.5F, 1.0F);
        return true;
    }

    /**
     * Minions are scaled only when poi.difficultyMinions is set; whenever the health attribute
     * exists, health is reset to the new maximum.
     */
    private void applyDifficulty(Entity entity, boolean isBoss) {
        if (!(entity instanceof LivingEntity living)) return;
        if (!isBoss && !poi.difficultyMinions) return;
        boolean changed = scale(living, Attributes.MAX_HEALTH, HEALTH_MOD, poi.healthMult);
        scale(living, Attributes.ATTACK_DAMAGE, DAMAGE_MOD, poi.damageMult);
        if (changed) living.setHealth(living.getMaxHealth());
    }

    /**
     * Returns false only when the entity lacks the attribute. A multiplier within 1e-4 of 1 leaves
     * no modifier; otherwise ADD_MULTIPLIED_TOTAL with mult - 1 scales the total, so 1.5 adds 0.5
     * and gives 1.5 times the value.
     */
    private static boolean scale(LivingEntity living, Holder<Attribute> attribute, ResourceLocation id, double mult) {
        AttributeInstance inst = living.getAttribute(attribute);
        if (inst == null) return false;
        inst.removeModifier(id);
        if (Math.abs(mult - 1.0) < 1.0E-4) return true;
        inst.addPermanentModifier(new AttributeModifier(id, mult - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        return true;
    }

    private void emergeParticles(Entity boss) {
        // Uses the block under the anchor for particles; over air none are sent.
        BlockState ground = level.getBlockState(BlockPos.containing(bossX, bossY - 1.0, bossZ));
        if (ground.isAir()) return;
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                boss.getX(), boss.getY() + 0.1, boss.getZ(), 12, 0.35, 0.1, 0.35, 0.05);
    }

    private void finishEmerge(Entity boss) {
        boss.setPos(bossX, bossY, bossZ);
        if (boss instanceof Mob mob) mob.setNoAi(false);
        boss.setInvulnerable(false);
        boss.setNoGravity(false);
    }

    /**
     * Only horizontal distance is checked; a boss outside the box is teleported back to the
     * anchor.
     */
    private void leashBoss(Entity boss) {
        double dx = Math.abs(boss.getX() - (poi.pos.getX() + 0.5));
        double dz = Math.abs(boss.getZ() - (poi.pos.getZ() + 0.5));
        if (dx > poi.radiusHorizontal || dz > poi.radiusHorizontal) {
            BlockPos home = anchorPos();
            boss.teleportTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
        }
    }

    private int countAlive() {
        // Dead entries are pruned only when the area is loaded; otherwise mobs in unloaded chunks
        // are not found by getEntity, so they stay listed and are just left out of the count.
        if (areaEntitiesLoaded()) {
            spawnedMobs.removeIf(id -> {
                Entity e = level.getEntity(id);
                return e == null || !e.isAlive();
            });
            return spawnedMobs.size();
        }
        int alive = 0;
        for (UUID id : spawnedMobs) {
            Entity e = level.getEntity(id);
            if (e != null && e.isAlive()) alive++;
        }
        return alive;
    }

    private void topUpEnemies() {
        // Guard and world modes skip top-ups while the area is unloaded. With targetAlive 5 and 3
        // alive, two spawns are tried; spawnOne may place nothing, leaving the next interval to
        // retry.
        if ((guardMode || worldMode) && !areaEntitiesLoaded()) return;
        int alive = countAlive();
        for (int i = alive; i < targetAlive; i++) spawnOne();
    }

    /**
     * Picks a random type from the pool, tries up to 8 positions and falls back to the anchor.
     * Guard and world minions are tagged and persistent so a later raid can adopt them.
     */
    private void spawnOne() {
        if (poi.enemyPool.isEmpty()) return;
        ResourceLocation id = poi.enemyPool.get(level.random.nextInt(poi.enemyPool.size()));
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) return;
        BlockPos at = null;
        boolean ring = guardMode || worldMode;
        for (int tries = 0; tries < 8 && at == null; tries++)
            at = ring ? ringSpawnPos() : randomSpawnPos();
        if (at == null) at = anchorPos();
        Entity entity = type.spawn(level, at, MobSpawnType.EVENT);
        if (entity != null) {
            entity.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            applyDifficulty(entity, false);
            if (ring) {
                entity.addTag(guardMinionTag(poi));
                if (entity instanceof Mob mob) mob.setPersistenceRequired();
            }
            spawnedMobs.add(entity.getUUID());
        }
    }

    @Nullable
    private BlockPos randomSpawnPos() {
        // Uniform over the square of side 2 × radiusHorizontal + 1 centred on the POI.
        int dx = level.random.nextInt(poi.radiusHorizontal * 2 + 1) - poi.radiusHorizontal;
        int dz = level.random.nextInt(poi.radiusHorizontal * 2 + 1) - poi.radiusHorizontal;
        return standablePos(poi.pos.offset(dx, 0, dz), poi.pos.getY());
    }

    @Nullable
    private BlockPos ringSpawnPos() {
        double ang = level.random.nextDouble() * Math.PI * 2.0;
        // Distance is 60 to 100 percent of the radius, so radius 20 places minions 12 to 20 blocks
        // out.
        double r = poi.radiusHorizontal * (0.6 + 0.4 * level.random.nextDouble());
        int dx = (int) Math.round(Math.cos(ang) * r);
        int dz = (int) Math.round(Math.sin(ang) * r);
        return standablePos(poi.pos.offset(dx, 0, dz), poi.pos.getY());
    }

    private BlockPos anchorPos() {
        BlockPos at = standablePos(poi.pos, poi.pos.getY());
        return at != null ? at : poi.pos;
    }

    @Nullable
    private BlockPos standablePos(BlockPos column, int preferredY) {
        int band = Math.max(1, poi.radiusVertical);
        int lowest = level.getMinBuildHeight() + 1;
        int highest = level.getMaxBuildHeight() - 2;
        // Search outward from preferredY, alternating below and above
        for (int d = 0; d <= band; d++) {
            int down = preferredY - d;
            if (down >= lowest && down <= highest && canStandAt(column.getX(), down, column.getZ()))
                return new BlockPos(column.getX(), down, column.getZ());
            if (d != 0) {
                int up = preferredY + d;
                if (up >= lowest && up <= highest && canStandAt(column.getX(), up, column.getZ()))
                    return new BlockPos(column.getX(), up, column.getZ());
            }
        }
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, column);
        return Math.abs(surface.getY() - preferredY) <= band ? surface : null;
    }

    /**
     * Feet and head blocks must have no collision shape and the floor block a sturdy top face.
     */
    private boolean canStandAt(int x, int y, int z) {
        BlockPos feet = new BlockPos(x, y, z);
        BlockPos head = feet.above();
        BlockPos floor = feet.below();
        return level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                && level.getBlockState(head).getCollisionShape(level, head).isEmpty()
                && level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP);
    }

    /**
     * Marks the raid won and clears mobs and the bar before paying out. The trigger player
     * receives rewards unless last-hit rules apply and the killer is online; stolen is set when
     * that killer is not the trigger.
     */
    private void win() {
        finished = true;
        endedInWin = true;
        despawnMobs();
        bossBar.removeAllPlayers();
        bossBar.setVisible(false);

        ServerPlayer trigger = triggerPlayer != null ? level.getServer().getPlayerList().getPlayer(triggerPlayer) : null;
        boolean rewardSlayer = poi.lastHitRule || guardMode || worldMode;
        ServerPlayer recipient = trigger;
        boolean stolen = false;
        if (rewardSlayer && bossKiller != null) {
            ServerPlayer killer = level.getServer().getPlayerList().getPlayer(bossKiller);
            if (killer != null) {
                recipient = killer;
                stolen = triggerPlayer != null && !killer.getUUID().equals(triggerPlayer);
            }
        }

        List<ItemStack> payout = selectRewards();
        Vec3 dropAt = Vec3.atCenterOf(poi.pos.above());
        for (ItemStack reward : payout) {
            // Copies each stack so POI reward stacks are not handed out; whatever the inventory
            // cannot hold drops above the POI.
            ItemStack stack = reward.copy();
            boolean added = recipient != null && recipient.getInventory().add(stack);
            if (!added && !stack.isEmpty()) {
                ItemEntity drop = new ItemEntity(level, dropAt.x, dropAt.y, dropAt.z, stack);
                drop.setDefaultPickUpDelay();
                level.addFreshEntity(drop);
            }
        }

        level.playSound(null, poi.pos.getX() + 0.5, poi.pos.getY() + 0.5, poi.pos.getZ() + 0.5,
                SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0F, 1.0F);
        // Falls back to the trigger's name, then to a translated "nobody" text.
        Component who = recipient != null ? recipient.getName() : (trigger != null ? trigger.getName() : Component.translatable("poiraids.msg.nobody"));
        boolean asTitle = Config.ANNOUNCE_AS_TITLE.get();

        // World boss victories are always announced to the whole server, with the cooldown until
        // return in the subtitle, and skip the other announcement rules.
        if (worldMode) {
            Component title = (poi.victoryMessage.isBlank()
                    ? Component.translatable("poiraids.msg.fallen", poi.bossDisplayName())
                    : Component.literal(poi.victoryMessage)).withStyle(ChatFormatting.GOLD);
            Component back = humanizeSecondsText(poi.cooldownSeconds);
            Component sub = (recipient != null
                    ? (poi.cooldownSeconds > 0
                        ? Component.translatable("poiraids.msg.slew_returns", who, back)
                        : Component.translatable("poiraids.msg.slew_now", who))
                    : (poi.cooldownSeconds > 0
                        ? Component.translatable("poiraids.msg.slain_returns", back)
                        : Component.translatable("poiraids.msg.slain_now"))
            ).withStyle(ChatFormatting.YELLOW);
            Messages.toAll(level.getServer(), title, sub, asTitle);
            return;
        }

        Component title = poi.victoryMessage.isBlank()
                ? Component.translatable("poiraids.msg.conquered", poi.name).withStyle(ChatFormatting.GOLD)
                : Component.literal(poi.victoryMessage).withStyle(ChatFormatting.GOLD);
        Component sub;
        // An empty CHANCE roll reports lost spoils, a killer other than the trigger reports them
        // stolen, otherwise claimed.
        if (poi.rewardMode == POI.RewardMode.CHANCE && payout.isEmpty()) {
            sub = Component.translatable("poiraids.msg.spoils_lost", who).withStyle(ChatFormatting.GRAY);
        } else if (stolen) {
            sub = Component.translatable("poiraids.msg.spoils_stolen", who).withStyle(ChatFormatting.RED);
        } else {
            sub = Component.translatable("poiraids.msg.spoils_claimed", who).withStyle(ChatFormatting.YELLOW);
        }

        if (Config.ANNOUNCE_TO_SERVER.get()) {
            Messages.toAll(level.getServer(), title, sub, asTitle);
        } else if (recipient != null) {
            Messages.toPlayer(recipient, title, sub, asTitle);
        }
    }

    /**
     * ONE returns the chosen or a random reward, CHANCE returns at most one, any other mode
     * returns the whole list.
     */
    private List<ItemStack> selectRewards() {
        if (poi.rewards.isEmpty()) return List.of();
        switch (poi.rewardMode) {
            case ONE -> {
                int idx = (rewardChoice >= 0 && rewardChoice < poi.rewards.size())
                        ? rewardChoice : level.random.nextInt(poi.rewards.size());
                return List.of(poi.rewards.get(idx));
            }
            case CHANCE -> {
                // One extra slot in the roll means no reward
                int roll = level.random.nextInt(poi.rewards.size() + 1);
                return roll == poi.rewards.size() ? List.of() : List.of(poi.rewards.get(roll));
            }
            default -> {
                return poi.rewards;
            }
        }
    }

    /**
     * Sends the reason to every bar viewer, and to the trigger player if they were not viewing,
     * before hiding the bar.
     */
    private void fail(MutableComponent reason) {
        finished = true;
        despawnMobs();
        Component msg = reason.withStyle(ChatFormatting.RED);
        for (ServerPlayer p : new ArrayList<>(bossBar.getPlayers())) p.sendSystemMessage(msg);
        ServerPlayer trigger = triggerPlayer != null ? level.getServer().getPlayerList().getPlayer(triggerPlayer) : null;
        if (trigger != null && !bossBar.getPlayers().contains(trigger)) trigger.sendSystemMessage(msg);
        bossBar.removeAllPlayers();
        bossBar.setVisible(false);
    }

    /**
     * Releases the ticket even if the raid already ended. Guard and world raids end silently with
     * their mobs removed; other raids fail with a cancel message.
     */
    public void cancel() {
        releaseForce();
        if (finished) return;
        if (worldMode || guardMode) {
            finished = true;
            despawnMobs();
            bossBar.removeAllPlayers();
            bossBar.setVisible(false);
        } else {
            fail(Component.translatable("poiraids.msg.cancelled", poi.name));
        }
    }

    /**
     * Ends without rewards or messages and leaves mobs in the world.
     */
    public void shutdown() {
        releaseForce();
        endQuietly();
    }

    /**
     * Discards only listed minions and the boss that are found and alive.
     */
    private void despawnMobs() {
        for (UUID id : spawnedMobs) {
            Entity e = level.getEntity(id);
            if (e != null && e.isAlive()) e.discard();
        }
        spawnedMobs.clear();
        if (bossId != null) {
            Entity boss = level.getEntity(bossId);
            if (boss != null && boss.isAlive()) boss.discard();
        }
    }

    private Component timerTitle(int secondsLeft) {
        return Component.literal(poi.name + "   ").withStyle(ChatFormatting.RED)
                .append(Component.literal(clock(secondsLeft)).withStyle(ChatFormatting.WHITE));
    }

    private Component spawnCountdownTitle(int secondsLeft) {
        return Component.literal(poi.spawnMessage + " ").withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(clock(secondsLeft)).withStyle(ChatFormatting.WHITE));
    }

    private Component bossTitle() {
        return Component.literal("☠ " + poi.bossDisplayName()).withStyle(ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * 125 seconds gives 2:05; negative values show 0:00.
     */
    private static String clock(int secondsLeft) {
        int s = Math.max(0, secondsLeft);
        return String.format("%d:%02d", s / 60, s % 60);
    }

    /**
     * Shows the two largest units, dropping the second when zero, so 90061 seconds gives 1 day 1
     * hour and 3600 gives 1 hour.
     */
    public static String humanizeSeconds(long seconds) {
        long s = Math.max(0, seconds);
        long d = s / 86400, h = (s % 86400) / 3600, m = (s % 3600) / 60, sec = s % 60;
        if (d > 0) return plural(d, "day") + (h > 0 ? " " + plural(h, "hour") : "");
        if (h > 0) return plural(h, "hour") + (m > 0 ? " " + plural(m, "minute") : "");
        if (m > 0) return plural(m, "minute") + (sec > 0 ? " " + plural(sec, "second") : "");
        return plural(sec, "second");
    }

    /**
     * Same split as humanizeSeconds, built from poiraids.time keys with a plural key for any count
     * other than 1.
     */
    public static Component humanizeSecondsText(long seconds) {
        long s = Math.max(0, seconds);
        long d = s / 86400, h = (s % 86400) / 3600, m = (s % 3600) / 60, sec = s % 60;
        if (d > 0) return h > 0 ? Component.empty().append(unit(d, "day")).append(" ").append(unit(h, "hour")) : unit(d, "day");
        if (h > 0) return m > 0 ? Component.empty().append(unit(h, "hour")).append(" ").append(unit(m, "minute")) : unit(h, "hour");
        if (m > 0) return sec > 0 ? Component.empty().append(unit(m, "minute")).append(" ").append(unit(sec, "second")) : unit(m, "minute");
        return unit(sec, "second");
    }

    private static MutableComponent unit(long n, String word) {
        return Component.translatable("poiraids.time." + word + (n == 1 ? "" : "s"), n);
    }

    private static String plural(long n, String word) {
        return n + " " + word + (n == 1 ? "" : "s");
    }
}
