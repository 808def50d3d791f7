/*
 * Builds one NeoForge config spec in a static initializer and groups its values into three tables,
 * "defaults", "raids" and "catalog". Each table is opened with push and closed with pop, so every
 * key lands in the table named before it. The public handles are assigned while the builder runs,
 * and SPEC is built last so it holds every one of them. Designer.defaultCooldown reads
 * DEFAULT_COOLDOWN from here. The numeric ranges match the bounds that Designer.apply checks for
 * the same settings on each POI.
 */
package com.valrivex.poiraids;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Global, server-wide configuration. Per-POI values (mode, radius, interval,
 * boss, rewards, challenge, messages…) live in the POI's own data, NOT in this
 * config file. This holds defaults + global catalogs only.
 */
public final class Config {
    /**
     * The finished spec, assigned only at the end of the static block because build() includes
     * only the values that were defined before it.
     */
    public static final ModConfigSpec SPEC;

    // --- Defaults for newly created POIs (admins override per-POI afterwards) ---
    public static final ModConfigSpec.IntValue DEFAULT_DURATION;
    public static final ModConfigSpec.IntValue DEFAULT_INTERVAL;
    /** How many enemies are kept alive at once (the boss respawns to this). */
    public static final ModConfigSpec.IntValue DEFAULT_ENEMIES;
    public static final ModConfigSpec.IntValue DEFAULT_RADIUS_H;
    public static final ModConfigSpec.IntValue DEFAULT_RADIUS_V;
    public static final ModConfigSpec.IntValue DEFAULT_COOLDOWN;

    // --- Global gameplay ---
    public static final ModConfigSpec.BooleanValue ANNOUNCE_TO_SERVER;
    public static final ModConfigSpec.BooleanValue ANNOUNCE_AS_TITLE;
    public static final ModConfigSpec.BooleanValue DROP_REWARDS_ON_DEATH;

    // --- Global catalogs ---
    public static final ModConfigSpec.ConfigValue<List<? extends String>> SACRIFICE_ITEMS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> REWARD_PRESETS;

    static {
        // One builder is shared by all the define calls, and the order of the push and pop calls
        // decides which table each key is written under.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("defaults");
        DEFAULT_DURATION = b.comment("Default raid length, seconds")
                .defineInRange("duration_seconds", 15, 1, 3600);
        DEFAULT_INTERVAL = b.comment("Default seconds between enemy waves")
                .defineInRange("interval_seconds", 3, 1, 600);
        DEFAULT_ENEMIES = b.comment("Default enemies kept ALIVE at once (the boss respawns to this)")
                .defineInRange("enemy_count", 8, 0, 1000);
        // There is no comment text for this key. The range 1 to 256 matches the check on radiusH
        // and radiusV in Designer.apply.
        DEFAULT_RADIUS_H = b.defineInRange("radius_horizontal", 16, 1, 256);
        DEFAULT_RADIUS_V = b.defineInRange("radius_vertical", 8, 1, 256);
        // The upper bound 31536000 is 365 × 86400, the same maximum that Designer.apply accepts
        // for the cooldown key. A value of 0 is allowed and is shown as "off".
        DEFAULT_COOLDOWN = b.comment("Default per-player retrigger cooldown, in REAL-WORLD seconds (survives restarts).",
                        "Use whole seconds: 1 hour = 3600, 1 day = 86400, 1 week = 604800.",
                        "Per-POI override: /poi set <name> cooldown <seconds>")
                .defineInRange("cooldown_seconds", 86400, 0, 31536000);
        b.pop();

        b.push("raids");
        ANNOUNCE_TO_SERVER = b.comment("Broadcast to ALL players when a raid is triggered and when it ends")
                .define("announce_to_server", true);
        ANNOUNCE_AS_TITLE = b.comment("If true, the server-wide raid announcements show as a big on-screen TITLE",
                        "(so everyone knows a raid boss / loot POI was triggered). If false, plain chat.")
                .define("announce_as_title", true);
        DROP_REWARDS_ON_DEATH = b.comment("If true, rewards drop even if the trigger player dies")
                .define("drop_rewards_on_death", false);
        b.pop();

        b.push("catalog");
        // The validator only checks that each entry is a String containing ':', so any
        // namespaced-looking text passes. Whether the item exists is not checked here.
        SACRIFICE_ITEMS = b.comment("Sacrifice items admins commonly reference")
                .defineListAllowEmpty(List.of("sacrifice_items"),
                        () -> List.of("minecraft:nether_star", "minecraft:netherite_ingot"),
                        o -> o instanceof String s && s.contains(":"));
        // This uses the same colon-only validator, so the '<itemId> <count>' shape is not
        // enforced. An entry such as "minecraft:diamond_block" with no count still passes.
        REWARD_PRESETS = b.comment("Global reward presets, '<itemId> <count>' per entry")
                .defineListAllowEmpty(List.of("reward_presets"),
                        () -> List.of("minecraft:diamond_block 3", "minecraft:enchanted_golden_apple 1"),
                        o -> o instanceof String s && s.contains(":"));
        b.pop();

        SPEC = b.build();
    }

    private Config() {}
}
