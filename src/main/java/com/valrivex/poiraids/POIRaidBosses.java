/*
 * Builds the mod when the loader constructs it. It registers the common config spec and adds
 * Network.register as a mod-bus listener, so the payloads are registered during loading.
 */
package com.valrivex.poiraids;

import com.valrivex.poiraids.net.Network;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod(POIRaidBosses.MODID)
public class POIRaidBosses {
    public static final String MODID = "poiraids";

    public POIRaidBosses(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modBus.addListener(Network::register);
    }

    /**
     * Puts a path under the MODID namespace, for example id("boss") gives poiraids:boss.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
