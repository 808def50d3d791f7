/*
 * Server side of the POI designer: handle receives an edit message from a player with permission
 * level 2, looks up the named POI and passes the key and value to apply, which changes the POI and
 * returns a status line. The parsing helpers num, dbl, text, entity, item and held turn raw
 * network strings, or the player's main hand, into checked values and report bad input by throwing
 * IllegalArgumentException. handle turns that exception into a failed notice and skips saving.
 * After a successful edit the POI is stored through POIManager.put, and data builds the reply
 * snapshot: all POI names, the selected POI's saved tag and whether a raid is active for it.
 */
package com.valrivex.poiraids.design;

import com.valrivex.poiraids.Config;
import com.valrivex.poiraids.net.DesignerDataMsg;
import com.valrivex.poiraids.net.DesignerEditMsg;
import com.valrivex.poiraids.net.Network;
import com.valrivex.poiraids.poi.POI;
import com.valrivex.poiraids.poi.POIManager;
import com.valrivex.poiraids.raid.RaidInstance;
import com.valrivex.poiraids.raid.RaidManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The in-game POI Designer backend. Permission-gated, server-authoritative:
 * every GUI action lands here, is validated, applied to the POI, persisted, and
 * answered with a fresh snapshot (with an outcome line for the status bar).
 */
public final class Designer {

    /** Permission level required to edit POIs. */
    public static final int PERMISSION = 2;

    private Designer() {}

    /** Open the GUI for a player with server-chosen data. */
    public static void open(ServerPlayer player, POI poi, String notice, boolean ok) {
        // The snapshot is sent with open=true, so ClientHandlers creates a DesignerScreen when
        // none is showing.
        Network.toClient(player, data(player.getServer(), poi, true, notice, ok));
    }

    private static DesignerDataMsg data(MinecraftServer server, POI selected, boolean open,
                                        String notice, boolean ok) {
        // Names are collected in the order POIManager.all() yields them. With no selection the
        // reply carries an empty tag, an empty name and live=false.
        List<String> all = new ArrayList<>();
        for (POI p : POIManager.get(server).all()) {
            all.add(p.name);
        }
        CompoundTag detail = selected == null ? new CompoundTag() : selected.save(server.registryAccess());
        // live is true only when RaidManager reports an active raid under the selected POI's name.
        boolean live = selected != null && RaidManager.get(server).isActive(selected.name);
        return new DesignerDataMsg(open, selected == null ? "" : selected.name, detail, all, live,
                notice, ok);
    }

    public static void handle(ServerPlayer player, DesignerEditMsg msg) {
        // Players below level 2 get no reply at all, so the message is dropped silently.
        if (!player.hasPermissions(PERMISSION)) {
            return;
        }
        MinecraftServer server = player.getServer();
        POIManager mgr = POIManager.get(server);

        // "open" looks the POI up by msg.value() rather than msg.poi(). It replies even when the
        // lookup returns null, in which case the snapshot has no selection.
        if (msg.key().equals("open")) {
            POI poi = mgr.byName(msg.value());
            Network.toClient(player, data(server, poi, true, "", true));
            return;
        }

        POI poi = mgr.byName(msg.poi());
        // Every other key needs the POI named in msg.poi(). If that name no longer resolves, the
        // reply has open=false, no selection and a failed notice.
        if (poi == null) {
            Network.toClient(player, data(server, null, false, "That POI no longer exists.", false));
            return;
        }

        if (msg.key().equals("delete")) {
            // Any raid tracked under the name is cancelled before the POI is removed. The reply
            // then carries no selection.
            RaidManager.get(server).cancel(poi.name);
            mgr.remove(poi.name);
            Network.toClient(player, data(server, null, false, "Deleted " + poi.name + ".", true));
            return;
        }

        String result;
        try {
            // Only IllegalArgumentException is caught, and its message becomes the status line
            // with ok=false. In that path the POI is not put back into the manager.
            result = apply(server, player, poi, msg.key(), msg.value());
        } catch (IllegalArgumentException e) {
            Network.toClient(player, data(server, poi, false, e.getMessage(), false));
            return;
        }
        // put stores the changed POI. The reply uses open=false, so an open designer refreshes but
        // a closed one is not reopened.
        mgr.put(poi);
        Network.toClient(player, data(server, poi, false, result, true));
    }

    /** Apply one tweak and return a short confirmation. Throws on bad input. */
    static String apply(MinecraftServer server, ServerPlayer player, POI poi, String key, String value) {
        // A null value becomes empty and surrounding whitespace is trimmed before any branch sees
        // it.
        String v = value == null ? "" : value.trim();
        switch (key) {
            case "mode" -> {
                POI.RaidMode mode = POI.parseRaidMode(v);
                // Choosing the current mode returns early without touching raids. Otherwise
                // respawnNow runs while the old mode is still set, and only then is the mode
                // switched. Switching to WORLD_BOSS also resets worldBossAlive to false and
                // respawnAt to 0.
                if (mode == poi.mode) {
                    return "Already " + POI.modeLabel(mode) + ".";
                }
                RaidManager.get(server).respawnNow(server, poi);
                poi.mode = mode;
                if (mode == POI.RaidMode.WORLD_BOSS) {
                    poi.worldBossAlive = false;
                    poi.respawnAt = 0;
                }
                return "Now plays as " + POI.modeLabel(mode) + ".";
            }
            case "radiusH" -> {
                poi.radiusHorizontal = num(v, 1, 256);
                return "Reaches " + poi.radiusHorizontal + " blocks out.";
            }
            case "radiusV" -> {
                poi.radiusVertical = num(v, 1, 256);
                return "Reaches " + poi.radiusVertical + " blocks up and down.";
            }
            case "duration" -> {
                poi.durationSeconds = num(v, 1, 3600);
                return "Raid lasts " + poi.durationSeconds + "s.";
            }
            case "interval" -> {
                poi.intervalSeconds = num(v, 1, 600);
                return "Waves every " + poi.intervalSeconds + "s.";
            }
            case "enemies" -> {
                poi.enemyCount = num(v, 0, 1000);
                return poi.enemyCount + " enemies at once.";
            }
            case "cooldown" -> {
                poi.cooldownSeconds = num(v, 0, 31536000);
                // Changing the cooldown clears every player's cooldownUntil entry, so no one stays
                // blocked by the old length. CooldownText shows 0 as "off".
                poi.cooldownUntil.clear();
                return "Cooldown " + CooldownText.human(poi.cooldownSeconds) + ".";
            }
            case "bossDelay" -> {
                poi.bossDelaySeconds = num(v, 0, 600);
                return "Rises after " + poi.bossDelaySeconds + "s.";
            }
            case "boss" -> {
                ResourceLocation id = entity(v);
                poi.bossEntity = id;
                return "The boss is now " + BuiltInRegistries.ENTITY_TYPE.get(id).getDescription().getString() + ".";
            }
            case "bossName" -> {
                poi.bossName = text(v);
                return v.isEmpty() ? "Boss uses the POI name." : "Boss is called " + v + ".";
            }
            case "spawnMessage" -> {
                // An empty spawn message is replaced by "Boss Spawns in:", whereas the entry and
                // victory messages may be stored empty. Text longer than 200 characters is cut by
                // text().
                poi.spawnMessage = v.isEmpty() ? "Boss Spawns in:" : text(v);
                return "Countdown label saved.";
            }
            case "entryMessage" -> {
                poi.entryMessage = text(v);
                return "Greeting saved.";
            }
            case "victoryMessage" -> {
                poi.victoryMessage = text(v);
                return "Victory line saved.";
            }
            case "rewardMode" -> {
                poi.rewardMode = POI.parseRewardMode(v);
                return switch (poi.rewardMode) {
                    case ALL -> "Winners get everything.";
                    case ONE -> "Winners pick one reward.";
                    case CHANCE -> "Winners gamble for one reward.";
                };
            }
            case "lastHit" -> {
                // Boolean.parseBoolean gives true only for "true", in any letter case. Any other
                // text, including "yes" or "1", gives false.
                poi.lastHitRule = Boolean.parseBoolean(v);
                return poi.lastHitRule ? "The killing blow takes the loot." : "The challenger keeps the loot.";
            }
            case "sacrifice" -> {
                poi.sacrificeItem = item(v);
                return "Costs " + poi.sacrificeItem.getDescription().getString() + " to start.";
            }
            case "sacrificeHeld" -> {
                ItemStack held = held(player);
                // Only the item type is kept, and the stack's count and data are dropped. The
                // reply shows the held stack's hover name, which may be a custom name that the
                // stored item does not carry.
                poi.sacrificeItem = held.getItem();
                return "Costs " + held.getHoverName().getString() + " to start.";
            }
            case "enemyAdd" -> {
                ResourceLocation id = entity(v);
                if (poi.enemyPool.contains(id)) {
                    return "Already in the mix.";
                }
                poi.enemyPool.add(id);
                return "Added " + BuiltInRegistries.ENTITY_TYPE.get(id).getDescription().getString() + ".";
            }
            case "enemyRemove" -> {
                // The upper bound is the last index, but never below 0. For a pool of 3, indices 0
                // to 2 are accepted. For an empty pool only 0 passes num, and the size check below
                // then rejects it.
                int i = num(v, 0, Math.max(0, poi.enemyPool.size() - 1));
                if (i >= poi.enemyPool.size()) {
                    throw new IllegalArgumentException("Nothing to remove.");
                }
                poi.enemyPool.remove(i);
                return "Removed.";
            }
            case "rewardHeld" -> {
                ItemStack held = held(player);
                // A copy of the held stack, count included, is stored so later changes to the
                // player's hand don't alter the reward. The player's item is not taken.
                poi.rewards.add(held.copy());
                return "Added " + held.getCount() + "x " + held.getHoverName().getString() + ".";
            }
            case "rewardAdd" -> {
                // For example, "minecraft:diamond 5" adds 5 diamonds, and "minecraft:diamond"
                // alone adds 1. The count must be from 1 to 64, and tokens after the second are
                // ignored.
                String[] parts = v.split("\\s+");
                Item item = item(parts[0]);
                int count = parts.length > 1 ? num(parts[1], 1, 64) : 1;
                poi.rewards.add(new ItemStack(item, count));
                return "Added " + count + "x " + item.getDescription().getString() + ".";
            }
            case "rewardRemove" -> {
                int i = num(v, 0, Math.max(0, poi.rewards.size() - 1));
                if (i >= poi.rewards.size()) {
                    throw new IllegalArgumentException("Nothing to remove.");
                }
                poi.rewards.remove(i);
                return "Removed.";
            }
            case "rewardCount" -> {
                String[] parts = v.split("\\s+");
                // The index and count are both parsed before the list is checked for being empty.
                // For example, "2 10" sets the third reward's count to 10.
                int i = num(parts[0], 0, Math.max(0, poi.rewards.size() - 1));
                int count = num(parts.length > 1 ? parts[1] : "1", 1, 64);
                if (i >= poi.rewards.size()) {
                    throw new IllegalArgumentException("Nothing there.");
                }
                poi.rewards.get(i).setCount(count);
                return "Now " + count + ".";
            }
            case "challenge" -> {
                // Replaces the whole map once every entry has parsed. The format is "id count"
                // entries separated by commas, and blank entries are skipped. A repeated id keeps
                // its last count.
                Map<Item, Integer> parsed = new LinkedHashMap<>();
                // For example, "minecraft:diamond 3, ,minecraft:emerald" yields diamond→3 and
                // emerald→1, with the blank middle entry skipped. An unknown item throws before
                // clear() runs, so the old map stays as it was.
                if (!v.isEmpty()) {
                    for (String part : v.split(",")) {
                        String[] bits = part.trim().split("\\s+");
                        if (bits[0].isEmpty()) {
                            continue;
                        }
                        parsed.put(item(bits[0]), bits.length > 1 ? num(bits[1], 1, 10000) : 1);
                    }
                }
                poi.challengeItems.clear();
                poi.challengeItems.putAll(parsed);
                return "Challenge: " + poi.challengeDescription();
            }
            case "hpMult" -> {
                poi.healthMult = POI.clampMult(dbl(v));
                // pct shows the stored multiplier as a percentage, for example 1.25 as "125%".
                return "Health " + pct(poi.healthMult) + ".";
            }
            case "dmgMult" -> {
                poi.damageMult = POI.clampMult(dbl(v));
                return "Strength " + pct(poi.damageMult) + ".";
            }
            case "diffMinions" -> {
                poi.difficultyMinions = Boolean.parseBoolean(v);
                return poi.difficultyMinions ? "Minions get tougher too." : "Only the boss gets tougher.";
            }
            case "respawnNow" -> {
                // This clears the current spawn through RaidManager, and the reply only differs by
                // whether the POI has a boss.
                RaidManager.get(server).respawnNow(server, poi);
                return poi.hasBoss() ? "Cleared. A fresh one rises in a moment." : "Cleared.";
            }
            // An unknown key throws, and handle reports it as a failed notice without saving.
            default -> throw new IllegalArgumentException("Unknown setting: " + key);
        }
    }

    // ---------------- validated parsing (arrives from the network) ----------------

    private static int num(String v, int min, int max) {
        try {
            // Every character except digits, '.' and '-' is stripped first, so "5s" reads as 5 and
            // "1,000" as 1000. An empty result, a decimal point, a misplaced '-' or an int overflow
            // ends as "That needs a number."
            int n = Integer.parseInt(v.replaceAll("[^0-9.-]", ""));
            // The range error is a plain IllegalArgumentException, not a NumberFormatException, so
            // it passes the catch below unchanged. For example, num("700", 1, 600) gives "Pick a
            // number from 1 to 600."
            if (n < min || n > max) {
                throw new IllegalArgumentException("Pick a number from " + min + " to " + max + ".");
            }
            return n;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("That needs a number.");
        }
    }

    private static double dbl(String v) {
        // Unlike num, no characters are stripped and no range is checked here, so "1.5x" fails.
        // Any bounds come from whatever the caller applies afterwards.
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("That needs a number.");
        }
    }

    private static String text(String v) {
        // Text is capped at its first 200 characters, and shorter text is kept as it is.
        return v.length() > 200 ? v.substring(0, 200) : v;
    }

    private static String pct(double mult) {
        // The result is rounded to a whole percent, for example 2.0 gives "200%".
        return Math.round(mult * 100) + "%";
    }

    private static ResourceLocation entity(String v) {
        // The input is lowercased before parsing, so "Minecraft:Zombie" resolves. A bare path such
        // as "zombie" falls into the minecraft namespace.
        ResourceLocation id = ResourceLocation.tryParse(v.toLowerCase(Locale.ROOT));
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            throw new IllegalArgumentException("No mob called " + v + ".");
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
        // Entity types that cannot be summoned are rejected even when they are registered.
        if (!type.canSummon()) {
            throw new IllegalArgumentException(v + " can't be summoned.");
        }
        return id;
    }

    private static Item item(String v) {
        ResourceLocation id = ResourceLocation.tryParse(v.trim().toLowerCase(Locale.ROOT));
        // AIR is rejected even though it is registered, so a reward, sacrifice or challenge entry
        // can never be the empty item.
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id) || BuiltInRegistries.ITEM.get(id) == Items.AIR) {
            throw new IllegalArgumentException("No item called " + v + ".");
        }
        return BuiltInRegistries.ITEM.get(id);
    }

    private static ItemStack held(ServerPlayer player) {
        // This returns the live main-hand stack, not a copy. Callers either copy it or read only
        // its item and name.
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            throw new IllegalArgumentException("Hold the item in your main hand first.");
        }
        return held;
    }

    // ---------------- tiny shared bits ----------------

    /** Human-readable cooldown, "off" when zero. */
    static final class CooldownText {
        static String human(int seconds) {
            // Zero is shown as "off", and any other value is formatted by
            // RaidInstance.humanizeSeconds.
            return seconds == 0 ? "off" : RaidInstance.humanizeSeconds(seconds);
        }
    }

    /** Configured default cooldown, in seconds. */
    public static int defaultCooldown() {
        // The config value is read on every call, so a reloaded config takes effect the next time
        // this is called.
        return Config.DEFAULT_COOLDOWN.get();
    }
}
