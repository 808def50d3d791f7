/*
 * Registers the op-only /poi command tree and its handlers, which bind named POIs to the block a
 * player is looking at, list and describe them, change each raid setting, and open the designer
 * screen. Most handlers take one path: resolve the POI from the "name" argument through the
 * server's POIManager, report failure and return 0 if it is missing, change fields on that POI,
 * then persist it by putting it back into the manager and echoing a success line. Raid state goes
 * through RaidManager: delete cancels the named raid, while respawn and a mode change reset the
 * POI at once. Results follow Brigadier's convention of 1 on success and 0 on failure, except
 * list, which returns the POI count.
 */
package com.valrivex.poiraids.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.valrivex.poiraids.Config;
import com.valrivex.poiraids.design.Designer;
import com.valrivex.poiraids.poi.POI;
import com.valrivex.poiraids.poi.POIManager;
import com.valrivex.poiraids.raid.RaidManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Admin command tree rooted at {@code /poi}. Every subcommand requires op level 2.
 *
 * <p>POI identity is its name, resolved against the current server's {@link POIManager}.</p>
 */
public final class POICommand {
    /**
     * Only static registration and handlers live here, so the class is never instantiated.
     */
    private POICommand() {}

    /**
     * Builds the whole /poi tree and adds it to the dispatcher. buildContext supplies the registry
     * lookups needed by the item and entity-type arguments.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // A requirement on the root node blocks and hides every child node too, so the subcommands
        // need no permission checks of their own.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("poi")
                .requires(src -> src.hasPermission(Designer.PERMISSION));

        // "new" creates the POI and then opens the designer on it, while "create" below only
        // creates it.
        root.then(Commands.literal("new")
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(POICommand::createAndDesign)));
        // "edit" with no name targets the POI at the looked-at block. With a name, tab completion
        // lists the current POI names.
        root.then(Commands.literal("edit")
                .executes(POICommand::editLooked)
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests((c, b) -> {
                            // Suggestions are rebuilt on every completion request, so POIs created
                            // or deleted a moment ago show up at once.
                            for (POI p : POIManager.get(c.getSource().getServer()).all())
                                b.suggest(p.name);
                            return b.buildFuture();
                        })
                        .executes(POICommand::editNamed)));
        root.then(Commands.literal("respawn")
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            POI poi = resolve(ctx);
                            // respawn has no clear-style reset. Like the setters, it reports "No
                            // such POI." and returns 0 when the name is unknown.
                            if (poi == null) return fail(ctx, "No such POI.");
                            RaidManager.get(ctx.getSource().getServer())
                                    .respawnNow(ctx.getSource().getServer(), poi);
                            return ok(ctx, poi.name + ": cleared, a fresh boss rises in a moment.");
                        })));
        // Binds the POI without opening the designer, so this form also works for players who just
        // want the POI placed.
        root.then(Commands.literal("create")
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(POICommand::create)));
        // Cancels any running raid for the name before removing the POI.
        root.then(Commands.literal("delete")
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(POICommand::delete)));
        root.then(Commands.literal("list").executes(POICommand::list));
        // Prints one POI's full configuration in a single chat message.
        root.then(Commands.literal("info")
                .then(Commands.argument("name", StringArgumentType.word())
                        .executes(POICommand::info)));

        // Every setting under /poi set <name> has its own value argument and, for most settings, a
        // "clear" literal built by clear(). Brigadier picks a literal child over an argument when
        // the next word matches its name, so a text or spec argument that is just the word "clear"
        // runs the reset instead of being stored. "reward" and "enemy" have their own clear
        // handlers, which empty a list rather than restoring a default.
        root.then(Commands.literal("set")
                .then(Commands.argument("name", StringArgumentType.word())
                        .then(Commands.literal("radius")
                                .then(clear(p -> { p.radiusHorizontal = Config.DEFAULT_RADIUS_H.get();
                                        // The radius reset restores both axes together, matching
                                        // setRadius, which always sets both.
                                        p.radiusVertical = Config.DEFAULT_RADIUS_V.get(); },
                                        "radius reset to default"))
                                .then(Commands.argument("horizontal", IntegerArgumentType.integer(1, 256))
                                        .then(Commands.argument("vertical", IntegerArgumentType.integer(1, 256))
                                                .executes(POICommand::setRadius))))
                        .then(Commands.literal("duration")
                                .then(clear(p -> p.durationSeconds = Config.DEFAULT_DURATION.get(),
                                        "duration reset to default"))
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 3600))
                                        .executes(POICommand::setDuration)))
                        .then(Commands.literal("interval")
                                .then(clear(p -> p.intervalSeconds = Config.DEFAULT_INTERVAL.get(),
                                        "interval reset to default"))
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 600))
                                        .executes(POICommand::setInterval)))
                        .then(Commands.literal("enemies")
                                .then(clear(p -> p.enemyCount = Config.DEFAULT_ENEMIES.get(),
                                        "enemy count reset to default"))
                                .then(Commands.argument("count", IntegerArgumentType.integer(0, 1000))
                                        .executes(POICommand::setEnemies)))
                        .then(Commands.literal("sacrifice")
                                .then(clear(p -> p.sacrificeItem = Items.NETHER_STAR,
                                        "sacrifice reset to default (Nether Star)"))
                                .then(Commands.argument("item", ItemArgument.item(buildContext))
                                        .executes(POICommand::setSacrifice)))
                        .then(Commands.literal("items")
                                .then(clear(p -> p.challengeItems.clear(), "challenge items cleared"))
                                .then(Commands.argument("spec", StringArgumentType.greedyString())
                                        .executes(POICommand::setItems)))
                        .then(Commands.literal("reward")
                                .then(Commands.literal("clear").executes(POICommand::clearRewards))
                                .then(Commands.argument("item", ItemArgument.item(buildContext))
                                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 64))
                                                .executes(POICommand::addReward))))
                        .then(Commands.literal("enemy")
                                .then(Commands.literal("clear").executes(POICommand::clearEnemies))
                                .then(Commands.argument("entity",
                                                ResourceArgument.resource(buildContext, Registries.ENTITY_TYPE))
                                        .executes(POICommand::addEnemy)))
                        .then(Commands.literal("cooldown")
                                .then(clear(p -> { p.cooldownSeconds = Config.DEFAULT_COOLDOWN.get();
                                        // Clearing cooldownUntil also lifts every cooldown already
                                        // in progress, so the restored default applies from now
                                        // on.
                                        p.cooldownUntil.clear(); },
                                        "cooldown reset to default"))
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 31_536_000))
                                        .executes(POICommand::setCooldown)))
                        .then(Commands.literal("victory")
                                .then(clear(p -> p.victoryMessage = "", "victory message cleared"))
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(POICommand::setVictory)))
                        .then(Commands.literal("rewardmode")
                                .then(clear(p -> p.rewardMode = POI.RewardMode.ALL,
                                        "reward mode reset to ALL"))
                                .then(Commands.literal("all").executes(c -> setRewardMode(c, POI.RewardMode.ALL)))
                                .then(Commands.literal("one").executes(c -> setRewardMode(c, POI.RewardMode.ONE)))
                                .then(Commands.literal("chance").executes(c -> setRewardMode(c, POI.RewardMode.CHANCE))))
                        .then(Commands.literal("mode")
                                .then(clear(p -> p.mode = POI.RaidMode.TIMER,
                                        "raid mode reset to TIMER"))
                                .then(Commands.literal("timer").executes(c -> setMode(c, POI.RaidMode.TIMER)))
                                .then(Commands.literal("boss").executes(c -> setMode(c, POI.RaidMode.BOSS)))
                                .then(Commands.literal("guard").executes(c -> setMode(c, POI.RaidMode.GUARD)))
                                .then(Commands.literal("worldboss").executes(c -> setMode(c, POI.RaidMode.WORLD_BOSS))))
                        .then(Commands.literal("difficulty")
                                .then(clear(p -> { p.healthMult = 1.0; p.damageMult = 1.0; p.difficultyMinions = false; },
                                        "difficulty reset to 100%"))
                                .then(Commands.literal("health")
                                        .then(Commands.argument("percent", IntegerArgumentType.integer(50, 1000))
                                                .executes(c -> setDifficulty(c, true))))
                                .then(Commands.literal("strength")
                                        .then(Commands.argument("percent", IntegerArgumentType.integer(50, 1000))
                                                .executes(c -> setDifficulty(c, false))))
                                .then(Commands.literal("minions")
                                        .then(Commands.literal("on").executes(c -> setDiffMinions(c, true)))
                                        .then(Commands.literal("off").executes(c -> setDiffMinions(c, false)))))
                        .then(Commands.literal("boss")
                                .then(clear(p -> p.bossEntity = ResourceLocation.withDefaultNamespace("ravager"),
                                        "boss reset to default (Ravager)"))
                                .then(Commands.argument("entity",
                                                ResourceArgument.resource(buildContext, Registries.ENTITY_TYPE))
                                        .executes(POICommand::setBoss)))
                        .then(Commands.literal("bossname")
                                .then(clear(p -> p.bossName = "", "boss name cleared (uses the POI name)"))
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(POICommand::setBossName)))
                        .then(Commands.literal("spawnmessage")
                                .then(clear(p -> p.spawnMessage = "Boss Spawns in:", "spawn message reset to default"))
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(POICommand::setSpawnMessage)))
                        .then(Commands.literal("bossdelay")
                                .then(clear(p -> p.bossDelaySeconds = 10, "boss spawn delay reset to 10s"))
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(0, 600))
                                        .executes(POICommand::setBossDelay)))
                        .then(Commands.literal("lasthit")
                                .then(clear(p -> p.lastHitRule = false,
                                        "last-hit rule turned OFF"))
                                .then(Commands.literal("on").executes(c -> setLastHit(c, true)))
                                .then(Commands.literal("off").executes(c -> setLastHit(c, false))))
                        .then(Commands.literal("message")
                                .then(clear(p -> p.entryMessage = "", "entry message cleared"))
                                .then(Commands.argument("text", StringArgumentType.greedyString())
                                        .executes(POICommand::setMessage)))));

        // Registering the finished root makes the whole subtree live. Nodes added to root after
        // this call would not be part of what was registered.
        dispatcher.register(root);
    }

    /** The {@code clear} literal: resets one setting to its default and saves the POI. */
    private static LiteralArgumentBuilder<CommandSourceStack> clear(
            Consumer<POI> reset, String msg) {
        // Goes through resolve(), so a "clear" literal only works beneath a "name" argument. The
        // POI is reset and saved only when the name is found, and otherwise the command fails with
        // 0.
        return Commands.literal("clear").executes(ctx -> {
            POI poi = resolve(ctx);
            if (poi == null) return fail(ctx, "No such POI.");
            reset.accept(poi);
            return persist(ctx, poi, msg);
        });
    }

    /**
     * Fails, returning 0, when the name is taken or no block is in reach. createAndDesign depends
     * on that 0 to decide whether to open the designer.
     */
    private static int create(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Needs a player rather than the console, because the POI is bound to the block that
        // player is looking at. getPlayerOrException throws a syntax error for a non-player
        // source.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(ctx, "name");
        POIManager mgr = POIManager.get(player.serverLevel());
        // The duplicate-name check runs before the ray trace, so a taken name fails even when the
        // player is looking at a valid block.
        if (mgr.exists(name)) {
            return fail(ctx, "A POI named '" + name + "' already exists.");
        }
        // Traces up to 6 blocks from the player's eyes, and false leaves fluids out of the trace.
        // Looking at air or an entity gives a non-BLOCK hit, which is rejected.
        HitResult hit = player.pick(6.0, 1.0F, false);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return fail(ctx, "Look directly at a block (within 6 blocks) to bind the POI.");
        }
        // The cast holds because the hit type was checked as BLOCK just above.
        BlockPos pos = ((BlockHitResult) hit).getBlockPos();
        // Position and dimension are set before put(), so the stored POI holds the binding from
        // the moment it is saved.
        POI poi = mgr.create(name);
        poi.pos = pos;
        poi.dimension = player.level().dimension().location();
        mgr.put(poi);
        return ok(ctx, "Created POI '" + name + "' at " + pos.toShortString()
                + " in " + poi.dimension + ". Open the designer with /poi edit " + name + ".");
    }

    private static int delete(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        POIManager mgr = POIManager.get(ctx.getSource().getServer());
        // cancel(name) runs whether or not the POI exists. An unknown name still goes through it
        // before remove() reports failure.
        RaidManager.get(ctx.getSource().getServer()).cancel(name);
        // remove() returning false is the only path to the "No POI named" failure.
        return mgr.remove(name)
                ? ok(ctx, "Deleted POI '" + name + "'.")
                : fail(ctx, "No POI named '" + name + "'.");
    }

    private static int list(CommandContext<CommandSourceStack> ctx) {
        POIManager mgr = POIManager.get(ctx.getSource().getServer());
        // An empty manager still counts as success, returning 1 through ok, rather than 0.
        if (mgr.all().isEmpty()) {
            return ok(ctx, "No POIs defined yet.");
        }
        // false keeps these lines private to the sender, so the listing is not echoed to other
        // operators the way ok() messages are.
        ctx.getSource().sendSuccess(() -> Component.literal("POIs (" + mgr.all().size() + "):"), false);
        for (POI poi : mgr.all()) {
            // Each lambda captures its own loop variable, so every line names the POI from that
            // iteration.
            ctx.getSource().sendSuccess(() -> Component.literal(" - " + poi.name + " @ "
                    + poi.pos.toShortString() + " [" + poi.dimension + "]"), false);
        }
        // Returning the count lets /execute store capture how many POIs exist.
        return mgr.all().size();
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) {
            return fail(ctx, "No such POI.");
        }
        // TIMER mode leaves out the boss section. BOSS mode adds the spawn delay, the last-hit
        // rule and the countdown label. Every other mode shows the re-arm time, taken from
        // cooldownSeconds. Multipliers are printed as rounded percentages, so a healthMult of 1.5
        // shows as 150%.
        ctx.getSource().sendSuccess(() -> Component.literal(
                poi.name + ": " + poi.challengeDescription()
                        + "\n  radius=" + poi.radiusHorizontal + "x" + poi.radiusVertical
                        + ", duration=" + poi.durationSeconds + "s, interval=" + poi.intervalSeconds
                        + "s, enemies=" + poi.enemyCount
                        + ", sacrifice=" + poi.sacrificeItem.getDescription().getString()
                        + ", cooldown=" + poi.cooldownSeconds + "s"
                        + "\n  mode=" + poi.mode
                        + (poi.mode == POI.RaidMode.TIMER ? "" :
                                ", boss=" + poi.bossEntity
                                        + ", bossName=" + (poi.bossName.isBlank() ? "(POI name)" : poi.bossName)
                                        + (poi.mode == POI.RaidMode.BOSS
                                                ? ", delay=" + poi.bossDelaySeconds + "s, lastHit="
                                                        + (poi.lastHitRule ? "ON" : "OFF")
                                                        + ", spawnMsg=\"" + poi.spawnMessage + "\""
                                                : ", rearm=" + poi.cooldownSeconds + "s (slayer takes the loot)"))
                        + ", rewards=" + poi.rewards.size() + " [" + poi.rewardMode + "]"
                        + ", enemyPool=" + poi.enemyPool
                        + " (minions in BOSS mode)"
                        + ", difficulty=" + Math.round(poi.healthMult * 100) + "% health / "
                        + Math.round(poi.damageMult * 100) + "% strength"
                        + (poi.difficultyMinions ? " (boss and minions)" : " (boss only)")
                        + (poi.entryMessage.isBlank() ? "" : "\n  message: " + poi.entryMessage)
                        + (poi.victoryMessage.isBlank() ? "" : "\n  victory: " + poi.victoryMessage)),
                false);
        return 1;
    }

    private static int setRadius(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // Both values are bounded to 1..256 by their argument types, so no range check is needed
        // here.
        poi.radiusHorizontal = IntegerArgumentType.getInteger(ctx, "horizontal");
        poi.radiusVertical = IntegerArgumentType.getInteger(ctx, "vertical");
        return persist(ctx, poi, "radius set to " + poi.radiusHorizontal + "x" + poi.radiusVertical);
    }

    private static int setDuration(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // Bounded to 1..3600 seconds by the argument type.
        poi.durationSeconds = IntegerArgumentType.getInteger(ctx, "seconds");
        return persist(ctx, poi, "duration set to " + poi.durationSeconds + "s");
    }

    private static int setInterval(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // Bounded to 1..600 seconds by the argument type.
        poi.intervalSeconds = IntegerArgumentType.getInteger(ctx, "seconds");
        return persist(ctx, poi, "interval set to " + poi.intervalSeconds + "s");
    }

    private static int setEnemies(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // Zero is allowed, as the argument bounds are 0..1000.
        poi.enemyCount = IntegerArgumentType.getInteger(ctx, "count");
        return persist(ctx, poi, "enemy count set to " + poi.enemyCount + " (hidden from players)");
    }

    private static int setCooldown(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.cooldownSeconds = IntegerArgumentType.getInteger(ctx, "seconds");
        // A new cooldown length also wipes the running cooldowns, so the new value takes effect
        // for every POI user straight away.
        poi.cooldownUntil.clear();
        // The day/hour breakdown drops leftover minutes. For example, 90000 gives 90000/86400 = 1
        // day, and 90000%86400 = 3600, which divided by 3600 is 1 hour, so it prints "1d 1h". The
        // upper bound of 31,536,000 prints "365d 0h".
        return persist(ctx, poi, "retrigger cooldown set to " + poi.cooldownSeconds + "s real-world ("
                + (poi.cooldownSeconds / 86400) + "d " + (poi.cooldownSeconds % 86400 / 3600) + "h)");
    }

    private static int setMessage(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // The greedy argument keeps the rest of the input, spaces included, as the message.
        poi.entryMessage = StringArgumentType.getString(ctx, "text");
        return persist(ctx, poi, "entry message set to: " + poi.entryMessage);
    }

    private static int setVictory(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.victoryMessage = StringArgumentType.getString(ctx, "text");
        return persist(ctx, poi, "victory message set to: " + poi.victoryMessage);
    }

    private static int setRewardMode(CommandContext<CommandSourceStack> ctx, POI.RewardMode mode) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.rewardMode = mode;
        // The switch expression has no default, so adding a RewardMode constant without a case
        // here stops compilation.
        String desc = switch (mode) {
            case ALL -> "give ALL rewards";
            case ONE -> "give ONE random reward, guaranteed";
            case CHANCE -> "gamble for ONE reward, may get nothing";
        };
        return persist(ctx, poi, "reward mode set to " + mode + " (" + desc + ")");
    }

    private static int setMode(CommandContext<CommandSourceStack> ctx, POI.RaidMode mode) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.mode = mode;
        // Exhaustive over RaidMode with no default, like the reward-mode switch.
        String hint = switch (mode) {
            case TIMER -> "win by surviving the duration";
            case BOSS -> "win by killing the boss; the enemy pool becomes minions that respawn until it dies";
            case GUARD -> "boss + minions auto-spawn and surround the POI when a player nears "
                    + "(no sacrifice); slay the boss to claim the loot, re-arms after the cooldown";
            case WORLD_BOSS -> "the boss stands here until killed, loaded or not; every rising and death "
                    + "is announced, the slayer takes the loot, and it returns after the cooldown";
        };
        // reset the POI right away so the new mode takes effect
        RaidManager.get(ctx.getSource().getServer()).respawnNow(ctx.getSource().getServer(), poi);
        // The POI is saved after the reset, so the stored mode matches the raid that respawnNow
        // has just restarted.
        return persist(ctx, poi, "raid mode set to " + mode + " (" + hint + ")");
    }

    private static int setDifficulty(CommandContext<CommandSourceStack> ctx, boolean health) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // Turns the percent into a multiplier, so 250 becomes 2.5 before POI.clampMult limits it.
        // The argument already restricts input to 50..1000.
        double mult = IntegerArgumentType.getInteger(ctx, "percent") / 100.0;
        if (health) poi.healthMult = POI.clampMult(mult);
        else poi.damageMult = POI.clampMult(mult);
        // The message echoes the typed percent, not the clamped multiplier that was stored.
        return persist(ctx, poi, (health ? "health" : "strength") + " set to "
                + IntegerArgumentType.getInteger(ctx, "percent") + "% (applies to mobs spawned from now on)");
    }

    private static int setDiffMinions(CommandContext<CommandSourceStack> ctx, boolean on) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // Only switches whether minions share the boss multipliers. The multipliers themselves are
        // left unchanged.
        poi.difficultyMinions = on;
        return persist(ctx, poi, on ? "difficulty applies to the boss AND its minions"
                : "difficulty applies to the boss only");
    }

    /** Creates a POI at the looked-at block, then opens the designer screen on it. */
    private static int createAndDesign(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // create() returns 0 on every failure it reports, so the designer opens only for a POI
        // that was just made.
        if (create(ctx) == 0) {
            return 0;
        }
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Looks the POI up again by name because create() returns only a status code, not the POI.
        POI poi = POIManager.get(player.serverLevel()).byName(StringArgumentType.getString(ctx, "name"));
        Designer.open(player, poi, "Created. Set it up below; every change saves at once.", true);
        return 1;
    }

    /** Opens the designer for the named POI. */
    private static int editNamed(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        POI poi = resolve(ctx);
        if (poi == null) {
            // Unlike the setters, this failure message repeats the requested name.
            return fail(ctx, "No POI named '" + StringArgumentType.getString(ctx, "name") + "'.");
        }
        Designer.open(player, poi, "", true);
        return 1;
    }

    /** Opens the designer for the POI you are looking at, or with no POI if none is found. */
    private static int editLooked(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        POI poi = null;
        // Reaches 8 blocks, farther than the 6 that create() allows, so any block a POI could be
        // bound to is within reach here as well.
        HitResult hit = player.pick(8.0, 1.0F, false);
        if (hit.getType() == HitResult.Type.BLOCK) {
            // The looked-at block is matched against stored POIs. When there is no block hit or no
            // POI there, poi stays null and the designer opens with no POI.
            poi = POIManager.get(player.serverLevel()).at(player.level(), ((BlockHitResult) hit).getBlockPos());
        }
        Designer.open(player, poi, "", true);
        return 1;
    }

    private static int setBoss(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        Holder.Reference<EntityType<?>> ref = ResourceArgument.getEntityType(ctx, "entity");
        // Only the registry id is stored, not the holder, so the POI keeps a plain
        // ResourceLocation like the default Ravager reset.
        poi.bossEntity = ref.key().location();
        return persist(ctx, poi, "boss set to "
                + ref.value().getDescription().getString()
                + (poi.mode == POI.RaidMode.BOSS ? ""
                        : "  (run /poi set " + poi.name + " mode boss to use it)"));
    }

    private static int setBossName(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // A blank name is shown as "(POI name)" by info, which is the same state that clear sets.
        poi.bossName = StringArgumentType.getString(ctx, "text");
        return persist(ctx, poi, "boss name set to: " + poi.bossName);
    }

    private static int setSpawnMessage(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.spawnMessage = StringArgumentType.getString(ctx, "text");
        return persist(ctx, poi, "spawn countdown label set to: " + poi.spawnMessage);
    }

    private static int setBossDelay(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.bossDelaySeconds = IntegerArgumentType.getInteger(ctx, "seconds");
        // Bounded to 0..600 seconds, so 0 is accepted.
        return persist(ctx, poi, "boss spawn delay set to " + poi.bossDelaySeconds
                + "s (others can intercept during the countdown)");
    }

    private static int setLastHit(CommandContext<CommandSourceStack> ctx, boolean on) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        // Stores only the flag. The describing text is chosen from the new value.
        poi.lastHitRule = on;
        return persist(ctx, poi, "last-hit rule turned " + (on
                ? "ON (whoever lands the killing blow takes the loot; a mob kill falls back to the triggerer)"
                : "OFF (the triggerer always gets the loot)"));
    }

    private static int setSacrifice(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        ItemInput input = ItemArgument.getItem(ctx, "item");
        // Only the item type is kept, so any components given with the item argument are dropped.
        poi.sacrificeItem = input.getItem();
        return persist(ctx, poi, "sacrifice set to " + poi.sacrificeItem.getDescription().getString());
    }

    private static int setItems(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        String spec = StringArgumentType.getString(ctx, "spec");
        // The old entries are dropped once every part has parsed, so a spec replaces the whole map
        // rather than adding to it, and a bad spec leaves it as it was.
        Map<Item, Integer> parsed = new LinkedHashMap<>();
        // Splitting on commas means an empty part, as in "diamond:2,,gold_ingot:1", has no colon
        // and fails the whole spec.
        for (String part : spec.split(",")) {
            // Splitting on colons means a namespaced id such as "minecraft:diamond:3" yields three
            // parts and is rejected, so only bare ids with one amount pass. Example: "
            // iron_ingot:10" is trimmed to ["iron_ingot", "10"].
            String[] kv = part.trim().split(":");
            if (kv.length != 2) {
                return fail(ctx, "Bad spec '" + part + "', use item:amount,item:amount.");
            }
            // A bare id such as "diamond" resolves in the minecraft namespace. tryParse gives null
            // for a malformed id, and the registry check rejects ids that parse but name no item.
            ResourceLocation id = ResourceLocation.tryParse(kv[0].trim());
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                return fail(ctx, "Unknown item: " + (id == null ? kv[0].trim() : id));
            }
            int amount;
            try {
                amount = Integer.parseInt(kv[1].trim());
            } catch (NumberFormatException e) {
                return fail(ctx, "Bad amount in '" + part + "'.");
            }
            // A repeated item overwrites its earlier amount, so "diamond:2,diamond:5" stores 5.
            // The LinkedHashMap keeps the remaining entries in spec order.
            parsed.put(BuiltInRegistries.ITEM.get(id), amount);
        }
        // Clearing and refilling the POI's own map keeps the same map object and swaps its
        // contents.
        poi.challengeItems.clear();
        poi.challengeItems.putAll(parsed);
        return persist(ctx, poi, "challenge items set: " + poi.challengeDescription());
    }

    private static int addReward(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        ItemInput input = ItemArgument.getItem(ctx, "item");
        int count = IntegerArgumentType.getInteger(ctx, "count");
        Item item = input.getItem();
        // Each call appends a separate stack, with count bounded to 1..64, so adding the same item
        // twice yields two reward entries.
        poi.rewards.add(new ItemStack(item, count));
        return persist(ctx, poi, "added reward " + count + "x " + item.getDescription().getString()
                + " (" + poi.rewards.size() + " total)");
    }

    private static int clearRewards(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.rewards.clear();
        return persist(ctx, poi, "rewards cleared");
    }

    private static int addEnemy(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        Holder.Reference<EntityType<?>> ref = ResourceArgument.getEntityType(ctx, "entity");
        // The id is appended to the pool. The message reports the pool size after the add.
        poi.enemyPool.add(ref.key().location());
        return persist(ctx, poi, "added enemy " + ref.value().getDescription().getString()
                + " (pool size " + poi.enemyPool.size() + ")");
    }

    private static int clearEnemies(CommandContext<CommandSourceStack> ctx) {
        POI poi = resolve(ctx);
        if (poi == null) return fail(ctx, "No such POI.");
        poi.enemyPool.clear();
        // The message warns that an empty pool spawns no enemies.
        return persist(ctx, poi, "enemy pool cleared. Add at least one with /poi set "
                + poi.name + " enemy <id>, or no enemies will spawn.");
    }

    /**
     * Reads the "name" argument, so every caller must sit beneath a "name" node in the tree.
     * Callers treat a null result as an unknown POI.
     */
    private static POI resolve(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        return POIManager.get(ctx.getSource().getServer()).byName(name);
    }

    /**
     * Putting the changed POI back into the manager is how every setting change is saved. The
     * message is prefixed with the POI name.
     */
    private static int persist(CommandContext<CommandSourceStack> ctx, POI poi, String msg) {
        POIManager.get(ctx.getSource().getServer()).put(poi);
        return ok(ctx, poi.name + ": " + msg);
    }

    private static int ok(CommandContext<CommandSourceStack> ctx, String msg) {
        // true also sends the message to other operators, in the usual way admin command feedback
        // is shared.
        ctx.getSource().sendSuccess(() -> Component.literal(msg), true);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendFailure(Component.literal(msg));
        // Returning 0 marks the command as failed, for example to /execute store.
        return 0;
    }
}
