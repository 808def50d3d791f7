/*
 * Keeps blocks from being broken or blown up at any position for which the POI manager returns a
 * non-null result. A player's break is cancelled outright. An explosion still goes off, but those
 * positions are removed from its affected-block list. Both handlers ignore client-side levels.
 */
package com.valrivex.poiraids.event;

import com.valrivex.poiraids.POIRaidBosses;
import com.valrivex.poiraids.poi.POIManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

@EventBusSubscriber(modid = POIRaidBosses.MODID)
public final class BlockProtection {
    private BlockProtection() {}

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // The manager lookup needs a ServerLevel, so client levels return before any lookup.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (POIManager.get(level).at(level, event.getPos()) != null) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        Level level = event.getLevel();
        if (!(level instanceof ServerLevel server)) return;
        ResourceLocation dim = level.dimension().location();
        POIManager mgr = POIManager.get(server);
        // Only protected positions are filtered out, so blocks outside them still break. The
        // dimension id is read once, and the manager is fetched once outside the per-position
        // lambda.
        event.getAffectedBlocks().removeIf(pos -> mgr.at(dim, pos) != null);
    }
}
