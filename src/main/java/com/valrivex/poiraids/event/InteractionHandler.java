/*
 * Server-side NeoForge event hooks for the mod. A right-click on a block that POIManager knows as
 * a POI is taken over. An operator holding Shift opens the designer. GUARD and WORLD_BOSS POIs
 * only post chat text, and every other POI gets an OpenPOIScreenMsg, which is the server's half of
 * POIScreen. The other handlers register commands and pass server ticks, entity deaths and server
 * shutdown to the per-server RaidManager.
 */
package com.valrivex.poiraids.event;

import com.valrivex.poiraids.POIRaidBosses;
import com.valrivex.poiraids.command.POICommand;
import com.valrivex.poiraids.design.Designer;
import com.valrivex.poiraids.net.Network;
import com.valrivex.poiraids.net.OpenPOIScreenMsg;
import com.valrivex.poiraids.poi.POI;
import com.valrivex.poiraids.poi.POIManager;
import com.valrivex.poiraids.raid.RaidManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = POIRaidBosses.MODID)
public final class InteractionHandler {

    private InteractionHandler() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        POICommand.register(event.getDispatcher(), event.getBuildContext());
    }

    /** Right-click a POI block: shift+right-click by an operator = designer; plain = open the start screen. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand, so the off-hand copy is ignored to act only once per
        // click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // The client-side copy of the event is skipped, so all POI logic runs on the server.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        // Null means the clicked block is not a POI, and vanilla interaction goes ahead as normal.
        POI poi = POIManager.get(level).at(level, pos);
        if (poi == null) return;

        // Cancelled before the permission check, so any click on a POI block is consumed,
        // including Shift-clicks by players without permission.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // ── admin: Shift+RIGHT-CLICK opens the designer ──
        if (player.isShiftKeyDown() && player.hasPermissions(Designer.PERMISSION)) {
            Designer.open(player, poi, "", true);
            return;
        }

        // the POI's entry message, if it has one
        if (poi.entryMessage != null && !poi.entryMessage.isBlank()) {
            player.sendSystemMessage(Component.literal(poi.entryMessage));
        }

        // ── GUARD / WORLD_BOSS POIs: just show the challenge text, NO screen ──
        if (poi.mode == POI.RaidMode.GUARD || poi.mode == POI.RaidMode.WORLD_BOSS) {
            player.sendSystemMessage(poi.challengeText().copy().withStyle(ChatFormatting.GRAY));
            return;
        }

        // ── pre-raid start screen ──
        boolean hasSacrifice = player.getInventory().contains(new ItemStack(poi.sacrificeItem));
        // List.copyOf takes a snapshot of the rewards for the message. Pick-one mode is requested
        // only when rewards exist, so the screen never offers an empty pick list.
        Network.toClient(player, new OpenPOIScreenMsg(poi.name, poi.challengeText(), poi.pos,
                List.copyOf(poi.rewards), hasSacrifice, poi.sacrificeItem.getDescription(),
                poi.rewardMode == POI.RewardMode.ONE && !poi.rewards.isEmpty()));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs after each server tick, letting RaidManager advance any raids in progress.
        if (server != null) RaidManager.get(server).tick(server);
    }

    /** Reports every death to the raid manager, with the killing player if there is one. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Client-side deaths are ignored.
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        Entity src = event.getSource().getEntity();
        // Null when the death has no source entity or the source is not a player.
        UUID killer = src instanceof ServerPlayer sp ? sp.getUUID() : null;
        // Called for every server-side death, not only boss deaths.
        RaidManager.get(level.getServer()).recordBossKill(level.getServer(), event.getEntity(), killer);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Lets RaidManager shut down its raid state before the server stops.
        RaidManager.get(event.getServer()).shutdown();
    }
}
