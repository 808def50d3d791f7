/*
 * Holds the settings and runtime state of one raid site and converts them to and from NBT. A new
 * instance takes its radius, duration, interval, enemy count and cooldown from Config when
 * constructed, and starts with one zombie in its enemy pool. load then overwrites the fields from
 * a tag written by save, using the same key names. The two enums choose how rewards are handed out
 * and which objective applies, and their parse methods map free text onto them with a fixed
 * fallback. challengeDescription and bossDisplayName build player-facing text from the current
 * mode and fields.
 */
package com.valrivex.poiraids.poi;

import com.valrivex.poiraids.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A named, configurable Point of Interest raid. */
public class POI {

    public enum RewardMode {
        ALL,
        ONE,
        CHANCE
    }

    /** Parses a reward mode name case-insensitively; unknown names fall back to ALL. */
    public static RewardMode parseRewardMode(String raw) {
        // valueOf needs the exact constant name, so input is upper-cased with the root locale to
        // avoid locale-specific case rules; "chance" becomes CHANCE, while an unknown name such as
        // "some" throws and lands in the catch.
        try {
            return RewardMode.valueOf(raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return RewardMode.ALL;
        }
    }

    public enum RaidMode {
        TIMER,      // survive the duration, with optional item-production objective
        BOSS,       // defeat the boss guarding the place
        GUARD,      // guardians hold the ground; slaying their champion claims the spoils
        WORLD_BOSS  // a boss holds the place until killed; the killer takes the spoils
    }

    /** Parses a raid mode name case-insensitively (spaces become underscores, "WORLDBOSS" is accepted); unknown names fall back to TIMER. */
    public static RaidMode parseRaidMode(String raw) {
        try {
            // For example "world boss" becomes WORLD_BOSS here, but "worldboss" has no underscore
            // and needs the rewrite on the next line.
            String k = raw.toUpperCase(Locale.ROOT).replace(" ", "_");
            if (k.equals("WORLDBOSS")) k = "WORLD_BOSS";
            return RaidMode.valueOf(k);
        } catch (IllegalArgumentException e) {
            return RaidMode.TIMER;
        }
    }

    public static String modeLabel(RaidMode mode) {
        // A switch expression over an enum must cover every constant, so adding a RaidMode fails
        // to compile until it gets a label here.
        return switch (mode) {
            case TIMER -> "Survive the Timer";
            case BOSS -> "Summoned Boss";
            case GUARD -> "Guarded Ground";
            case WORLD_BOSS -> "World Boss";
        };
    }

    public final String name;
    public ResourceLocation dimension;
    public BlockPos pos;

    /**
     * These defaults are read from Config once per instance, at construction; load replaces them
     * with stored values, and a key missing from the tag reads as 0 there.
     */
    public int radiusHorizontal = Config.DEFAULT_RADIUS_H.get();
    public int radiusVertical = Config.DEFAULT_RADIUS_V.get();
    public int durationSeconds = Config.DEFAULT_DURATION.get();
    public int intervalSeconds = Config.DEFAULT_INTERVAL.get();
    public int enemyCount = Config.DEFAULT_ENEMIES.get();
    public int cooldownSeconds = Config.DEFAULT_COOLDOWN.get();

    public String entryMessage = "";
    public String victoryMessage = "";
    public RewardMode rewardMode = RewardMode.ALL;
    public RaidMode mode = RaidMode.TIMER;

    public ResourceLocation bossEntity = ResourceLocation.withDefaultNamespace("ravager");
    public int bossDelaySeconds = 10;
    /** Boss nameplate. Blank falls back to the POI name. */
    public String bossName = "";
    /** Warmup prefix shown before the boss spawns. */
    public String spawnMessage = "Boss Spawns in:";
    /** OFF by default; ON = only the killer of the final boss wins. */
    public boolean lastHitRule = false;
    /** Item sacrificed to summon the boss. */
    public Item sacrificeItem = Items.NETHER_STAR;

    /** Per-POI difficulty: multiplies the boss's max health / attack. */
    public double healthMult = 1.0;
    public double damageMult = 1.0;
    public boolean difficultyMinions = false;

    /** World Boss state. worldBossAlive means the creature itself is standing; respawnAt is the next spawn deadline. */
    public boolean worldBossAlive = false;
    public long respawnAt = 0L;

    /** When the guard re-arms; 0 = none pending. */
    public long guardRearmAt = 0L;

    /** Transient flag; not persisted. */
    public transient boolean replaceStanding = false;

    /** Player UUID -> epoch-millis when their per-player cooldown elapses. */
    public final Map<UUID, Long> cooldownUntil = new HashMap<>();

    /**
     * Item -> quantity that must be produced within durationSeconds to clear the timer objective.
     * Empty means the timer is a plain survival objective.
     */
    public final Map<Item, Integer> challengeItems = new LinkedHashMap<>();

    public final List<ItemStack> rewards = new ArrayList<>();
    /**
     * After construction or load this list is never empty, because both paths add a zombie when
     * nothing else is present.
     */
    public final List<ResourceLocation> enemyPool = new ArrayList<>();

    public POI(String name) {
        this.name = name;
        // Seeds the pool so a fresh POI has at least one enemy type; load clears this entry before
        // reading the stored list.
        this.enemyPool.add(ResourceLocation.withDefaultNamespace("zombie"));
    }

    /** Short human objective line for overlays/warnings (boss mode doesn't use the survival timer). */
    public String challengeDescription() {
        // The three boss-style modes return fixed text first, so only TIMER reaches the duration
        // and challenge-item branches below.
        if (mode == RaidMode.WORLD_BOSS) {
            return bossDisplayName() + " holds this place until someone kills it. The one who does takes the spoils.";
        }
        if (mode == RaidMode.GUARD) {
            return "Guardians hold this ground. Slay their champion to claim the spoils.";
        }
        if (mode == RaidMode.BOSS) {
            return "Defeat the boss that guards this place to claim the spoils.";
        }
        if (challengeItems.isEmpty()) {
            return "Survive the raid for " + durationSeconds + " seconds.";
        }
        StringBuilder sb = new StringBuilder("Produce ");
        // The counter adds a separator before every entry except the first; with bread=16 then
        // iron ingot=32 in insertion order and durationSeconds 300, the result is "Produce 16x
        // <bread name>, 32x <iron ingot name> within 300 seconds."
        int i = 0;
        for (Map.Entry<Item, Integer> e : challengeItems.entrySet()) {
            if (i++ > 0) sb.append(", ");
            sb.append(e.getValue()).append("x ").append(e.getKey().getDescription().getString());
        }
        return sb.append(" within ").append(durationSeconds).append(" seconds.").toString();
    }

    /** The same challenge line, as text for the start screen and chat. */
    public Component challengeText() {
        return Component.literal(challengeDescription());
    }

    public boolean hasBoss() {
        // Every mode except TIMER involves a boss or champion, so this is true for BOSS, GUARD and
        // WORLD_BOSS.
        return mode != RaidMode.TIMER;
    }

    public String bossDisplayName() {
        // isBlank covers whitespace-only names as well, so a bossName of "  " also shows the POI
        // name.
        return bossName.isBlank() ? this.name : bossName;
    }

    /**
     * Writes every persisted field under a short key that load reads back; dimension and pos must
     * already be set because both are dereferenced here. Items are stored by registry id,
     * cooldowns as a compound keyed by UUID text, rewards as item-stack tags and the enemy pool as
     * a list of id strings.
     */
    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", name);
        tag.putString("dimension", dimension.toString());
        tag.putLong("pos", pos.asLong());
        tag.putInt("radiusH", radiusHorizontal);
        tag.putInt("radiusV", radiusVertical);
        tag.putInt("duration", durationSeconds);
        tag.putInt("interval", intervalSeconds);
        tag.putInt("enemies", enemyCount);
        tag.putInt("cooldown", cooldownSeconds);
        tag.putString("entryMessage", entryMessage);
        tag.putString("victoryMessage", victoryMessage);
        tag.putString("rewardMode", rewardMode.name());
        tag.putString("mode", mode.name());
        tag.putString("boss", bossEntity.toString());
        tag.putInt("bossDelay", bossDelaySeconds);
        tag.putString("bossName", bossName);
        tag.putString("spawnMessage", spawnMessage);
        tag.putBoolean("lastHit", lastHitRule);
        tag.putString("sacrifice", key(sacrificeItem));
        tag.putDouble("hpMult", healthMult);
        tag.putDouble("dmgMult", damageMult);
        tag.putBoolean("diffMinions", difficultyMinions);
        tag.putBoolean("wbAlive", worldBossAlive);
        tag.putLong("respawnAt", respawnAt);
        tag.putLong("guardRearmAt", guardRearmAt);

        CompoundTag cd = new CompoundTag();
        cooldownUntil.forEach((id, until) -> cd.putLong(id.toString(), until));
        tag.put("cooldownUntil", cd);

        CompoundTag challenge = new CompoundTag();
        challengeItems.forEach((item, amt) -> challenge.putInt(key(item), amt));
        tag.put("challenge", challenge);

        ListTag rewardList = new ListTag();
        for (ItemStack stack : rewards) {
            rewardList.add(stack.save(provider));
        }
        tag.put("rewards", rewardList);

        ListTag enemies = new ListTag();
        for (ResourceLocation id : enemyPool) {
            enemies.add(StringTag.valueOf(id.toString()));
        }
        tag.put("enemyPool", enemies);
        return tag;
    }

    /**
     * Fields read behind a contains check fall back to the same defaults as a fresh POI when their
     * key is absent; the others take the tag getter's empty value of 0, false or a blank string.
     */
    public static POI load(CompoundTag tag, HolderLookup.Provider provider) {
        POI poi = new POI(tag.getString("name"));
        poi.dimension = ResourceLocation.parse(tag.getString("dimension"));
        poi.pos = BlockPos.of(tag.getLong("pos"));
        poi.radiusHorizontal = tag.getInt("radiusH");
        poi.radiusVertical = tag.getInt("radiusV");
        poi.durationSeconds = tag.getInt("duration");
        poi.intervalSeconds = tag.getInt("interval");
        poi.enemyCount = tag.getInt("enemies");
        poi.cooldownSeconds = tag.getInt("cooldown");
        poi.entryMessage = tag.getString("entryMessage");
        poi.victoryMessage = tag.getString("victoryMessage");
        // A missing or unrecognised mode name falls through the parse method's catch, giving ALL
        // here and TIMER on the next line.
        poi.rewardMode = parseRewardMode(tag.getString("rewardMode"));
        poi.mode = parseRaidMode(tag.getString("mode"));
        if (tag.contains("boss")) poi.bossEntity = ResourceLocation.parse(tag.getString("boss"));
        poi.bossDelaySeconds = tag.contains("bossDelay") ? tag.getInt("bossDelay") : 10;
        // An absent bossName loads blank, so bossDisplayName then shows the POI name.
        poi.bossName = tag.getString("bossName");
        poi.spawnMessage = tag.contains("spawnMessage") ? tag.getString("spawnMessage") : "Boss Spawns in:";
        poi.lastHitRule = tag.getBoolean("lastHit");
        poi.sacrificeItem = item(tag.getString("sacrifice"));
        // Stored multipliers are clamped on the way in, while save writes the fields as they are.
        poi.healthMult = tag.contains("hpMult") ? clampMult(tag.getDouble("hpMult")) : 1.0;
        poi.damageMult = tag.contains("dmgMult") ? clampMult(tag.getDouble("dmgMult")) : 1.0;
        poi.difficultyMinions = tag.getBoolean("diffMinions");
        poi.worldBossAlive = tag.getBoolean("wbAlive");
        poi.respawnAt = tag.getLong("respawnAt");
        poi.guardRearmAt = tag.getLong("guardRearmAt");
        poi.cooldownUntil.clear();
        CompoundTag cd = tag.getCompound("cooldownUntil");
        for (String k : cd.getAllKeys()) {
            // Keys that are not valid UUID text make fromString throw; only those entries are
            // dropped and the rest still load.
            try {
                poi.cooldownUntil.put(UUID.fromString(k), cd.getLong(k));
            } catch (IllegalArgumentException ignored) {
            }
        }

        poi.challengeItems.clear();
        CompoundTag challenge = tag.getCompound("challenge");
        for (String k : challenge.getAllKeys()) {
            poi.challengeItems.put(item(k), challenge.getInt(k));
        }

        poi.rewards.clear();
        ListTag rewardList = tag.getList("rewards", Tag.TAG_COMPOUND);
        for (int i = 0; i < rewardList.size(); i++) {
            // parse yields an empty Optional for a stack tag it cannot read, so that reward is
            // skipped instead of failing the whole load.
            ItemStack.parse(provider, rewardList.getCompound(i)).ifPresent(poi.rewards::add);
        }
        // Clearing first removes the zombie the constructor added, so the stored list is
        // reproduced exactly; the check below restores it only when the stored list was empty.
        poi.enemyPool.clear();
        ListTag enemies = tag.getList("enemyPool", Tag.TAG_STRING);
        for (int i = 0; i < enemies.size(); i++) {
            poi.enemyPool.add(ResourceLocation.parse(enemies.getString(i)));
        }
        if (poi.enemyPool.isEmpty()) poi.enemyPool.add(ResourceLocation.withDefaultNamespace("zombie"));
        return poi;
    }

    public static final double MIN_MULT = 0.5;
    public static final double MAX_MULT = 10.0;

    /** Clamps a difficulty multiplier into the allowed 0.5x..10x band; NaN falls back to 1x. */
    public static double clampMult(double v) {
        // Math.min and Math.max return NaN if either argument is NaN, so without this check NaN
        // would pass through the clamp. Otherwise 0.2 becomes 0.5, 25 becomes 10 and 3 stays 3.
        if (Double.isNaN(v)) return 1.0;
        return Math.max(MIN_MULT, Math.min(MAX_MULT, v));
    }

    private static String key(Item item) {
        // Produces registry id text such as "minecraft:nether_star", the form that item() parses
        // back.
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }
}
