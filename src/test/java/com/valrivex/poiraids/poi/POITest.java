/*
 * Unit tests of how POI saves to a tag and loads back, run without a server against the built-in
 * registries. One test sets every field to a non-default value, then saves, loads and saves again.
 * It requires the two tags to be equal and spot-checks the loaded fields. The other builds an
 * old-style tag by hand, with keys missing and values invalid, and checks what the loader falls
 * back to.
 */
package com.valrivex.poiraids.poi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class POITest {
    private static final RegistryAccess REGISTRIES = RegistryAccess.BUILT_IN;

    @Test
    void savedAndLoadedBackKeepsEveryField() {
        POI poi = new POI("altar");
        poi.dimension = ResourceLocation.withDefaultNamespace("the_nether");
        // A negative x and a z far from the origin check that the packed long keeps each
        // coordinate.
        poi.pos = new BlockPos(-12, 70, 300000);
        poi.radiusHorizontal = 20;
        poi.radiusVertical = 5;
        poi.durationSeconds = 90;
        poi.intervalSeconds = 7;
        poi.enemyCount = 0;
        poi.cooldownSeconds = 3600;
        poi.entryMessage = "Welcome";
        poi.victoryMessage = "Won";
        poi.rewardMode = POI.RewardMode.CHANCE;
        poi.mode = POI.RaidMode.WORLD_BOSS;
        poi.bossEntity = ResourceLocation.withDefaultNamespace("warden");
        poi.bossDelaySeconds = 0;
        poi.bossName = "Old One";
        poi.spawnMessage = "Soon:";
        poi.lastHitRule = true;
        poi.sacrificeItem = Items.EMERALD;
        poi.healthMult = 2.5;
        poi.damageMult = 0.5;
        poi.difficultyMinions = true;
        poi.worldBossAlive = true;
        poi.respawnAt = 123456789L;
        poi.guardRearmAt = 987654321L;
        UUID player = UUID.randomUUID();
        poi.cooldownUntil.put(player, 42L);
        poi.challengeItems.put(Items.IRON_INGOT, 64);
        poi.rewards.add(new ItemStack(Items.DIAMOND, 3));
        poi.enemyPool.add(ResourceLocation.withDefaultNamespace("husk"));

        CompoundTag tag = poi.save(REGISTRIES);
        POI back = POI.load(tag, REGISTRIES);

        // Equal tags before and after the round trip cover every field that save writes.
        assertEquals(tag, back.save(REGISTRIES));
        assertEquals(new BlockPos(-12, 70, 300000), back.pos);
        assertEquals(42L, back.cooldownUntil.get(player));
        // The loaded POI is switched to timer mode, so its description uses the challenge items
        // with the 90 s duration.
        assertEquals("Produce 64x Iron Ingot within 90 seconds.", withMode(back, POI.RaidMode.TIMER).challengeDescription());
        // Only husk was added here, yet two entries come back, so the new POI's pool already held
        // one.
        assertEquals(2, back.enemyPool.size());
        assertEquals(3, back.rewards.get(0).getCount());
    }

    /**
     * Sets the mode in place and returns the same POI, so it can be used inside an expression.
     */
    private static POI withMode(POI poi, POI.RaidMode mode) {
        poi.mode = mode;
        return poi;
    }

    @Test
    void olderTagsGetTheDocumentedDefaults() {
        CompoundTag old = new CompoundTag();
        old.putString("name", "old");
        old.putString("dimension", "minecraft:overworld");
        old.putLong("pos", new BlockPos(1, 2, 3).asLong());
        // Lowercase worldboss still loads as WORLD_BOSS; an unknown reward mode falls back to ALL.
        old.putString("mode", "worldboss");
        old.putString("rewardMode", "bogus");
        // A NaN health multiplier loads as 1.0, and a damage multiplier of 50 is capped to 10.0.
        old.putDouble("hpMult", Double.NaN);
        old.putDouble("dmgMult", 50);
        CompoundTag cd = new CompoundTag();
        // A key that is not a UUID is dropped, which leaves the cooldown map empty.
        cd.putLong("not-a-uuid", 5L);
        old.put("cooldownUntil", cd);

        POI poi = POI.load(old, REGISTRIES);

        assertEquals(ResourceLocation.withDefaultNamespace("ravager"), poi.bossEntity);
        assertEquals(10, poi.bossDelaySeconds);
        assertEquals("Boss Spawns in:", poi.spawnMessage);
        assertEquals(POI.RaidMode.WORLD_BOSS, poi.mode);
        assertEquals(POI.RewardMode.ALL, poi.rewardMode);
        assertEquals(1.0, poi.healthMult);
        assertEquals(10.0, poi.damageMult);
        // Without a radius key the width loads as 0, not the 16 a newly created POI gets.
        assertEquals(0, poi.radiusHorizontal);
        assertTrue(poi.cooldownUntil.isEmpty());
        assertEquals(ResourceLocation.withDefaultNamespace("zombie"), poi.enemyPool.get(0));
        assertEquals("old holds this place until someone kills it. The one who does takes the spoils.", poi.challengeDescription());
    }
}
