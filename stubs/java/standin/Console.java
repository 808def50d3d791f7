// Stand-in for the server console and the players' input: one line each, as ../shared/HOST.md lists them.
package standin;

import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Console {
    private static final double USE_REACH = 5.0;

    private final MinecraftServer server;
    private final Map<ServerPlayer, String> shownScreens = new HashMap<>();

    public Console(MinecraftServer server) {
        this.server = server;
    }

    /** Runs one line; false once the line is stop. */
    public boolean handle(String line) {
        // A tab line keeps its trailing space: "tab /poi edit " asks for the next word.
        line = line.startsWith("tab ") ? line.stripLeading() : line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        if (line.equals("stop")) return false;
        ServerPlayer player = server.getPlayerList().getPlayerByName("Admin");
        if (line.startsWith("as ")) {
            String[] parts = line.split(" ", 3);
            player = server.getPlayerList().getPlayerByName(parts[1]);
            if (player == null || parts.length < 3) {
                server.print("as: no player " + parts[1] + " (or no line)");
                return true;
            }
            line = parts[2];
        }
        Minecraft.setInstance(player.client());
        try {
            run(player, line);
        } catch (RuntimeException e) {
            server.print("console: " + line + " failed: " + e);
        }
        server.runPendingTasks();
        printScreens();
        return true;
    }

    private void run(ServerPlayer player, String line) {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return;
        }
        String[] a = line.split(" ");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        switch (a[0]) {
            case "tab" -> tab(player, rest);
            case "tp" -> player.setPos(num(a[1]), num(a[2]), num(a[3]));
            case "look" -> player.lookAt(num(a[1]) + 0.5, num(a[2]) + 0.5, num(a[3]) + 0.5);
            case "use" -> use(player, false);
            case "sneak" -> use(player, true);
            case "break" -> breakBlock(player, new BlockPos(integer(a[1]), integer(a[2]), integer(a[3])));
            case "explode" -> explode(player, new BlockPos(integer(a[1]), integer(a[2]), integer(a[3])), num(a[4]));
            case "give" -> give(player, a[1], a.length > 2 ? integer(a[2]) : 1);
            case "inv" -> inventory(player);
            case "wait" -> ticks((int) Math.round(num(a[1]) * 20));
            case "tick" -> ticks(a.length > 1 ? integer(a[1]) : 1);
            case "mobs" -> mobs(player);
            case "attack" -> {
                // The name may have spaces; a number at the end is the damage.
                boolean damage = a.length > 2 && a[a.length - 1].matches("\\d+(\\.\\d+)?");
                attack(player, damage ? rest.substring(0, rest.lastIndexOf(' ')) : rest,
                        damage ? (float) num(a[a.length - 1]) : Float.MAX_VALUE);
            }
            case "press" -> press(player, rest);
            case "click" -> click(player, num(a[1]), num(a[2]));
            case "type" -> {
                Screen s = screen(player);
                if (s != null) for (char c : rest.toCharArray()) s.charTyped(c, 0);
            }
            case "enter" -> {
                Screen s = screen(player);
                if (s != null) s.keyPressed(257, 0, 0);
            }
            case "slide" -> slide(player, rest.substring(0, rest.lastIndexOf(' ')), num(a[a.length - 1]));
            case "close" -> {
                Screen s = screen(player);
                if (s != null) s.onClose();
            }
            case "join" -> join(a[1]);
            case "op" -> {
                // Acts on the line's own player and takes no name, unlike the vanilla op and deop
                // commands, which name their target.
                player.setPermissionLevel(4);
                server.print("Made " + player.getScoreboardName() + " a server operator");
            }
            case "deop" -> {
                player.setPermissionLevel(0);
                server.print("Made " + player.getScoreboardName() + " no longer a server operator");
            }
            case "status" -> status(player);
            default -> server.print("Unknown console line: " + line);
        }
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private static int integer(String s) {
        return Integer.parseInt(s);
    }

    private void tab(ServerPlayer player, String partial) {
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        var dispatcher = server.getCommands().getDispatcher();
        Suggestions s = dispatcher.getCompletionSuggestions(dispatcher.parse(input, player.createCommandSourceStack())).join();
        server.print(s.isEmpty() ? "no suggestions" : "suggestions: " + String.join(" ", s.getList()));
    }

    /** A right click: the RightClickBlock event for the main hand, then the off hand unless it was cancelled. */
    private void use(ServerPlayer player, boolean sneak) {
        player.setShiftKeyDown(sneak);
        try {
            HitResult hit = player.pick(USE_REACH, 1.0F, false);
            if (!(hit instanceof BlockHitResult bh)) {
                server.print("use: no block in reach");
                return;
            }
            // Only the events are posted: if none cancels, no block or item use follows, whereas
            // the game would go on to let the block and the held item act.
            for (InteractionHand hand : InteractionHand.values()) {
                PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, bh.getBlockPos());
                server.getEventBus().post(event);
                if (event.isCanceled()) return;
            }
            server.print("use: " + player.level().getBlockState(bh.getBlockPos()) + " at " + bh.getBlockPos().toShortString() + " does nothing");
        } finally {
            player.setShiftKeyDown(false);
        }
    }

    private void breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(player.level(), pos, state, player);
        server.getEventBus().post(event);
        if (event.isCanceled()) {
            server.print("break " + pos.toShortString() + ": cancelled, " + state + " stays");
        } else {
            // The block simply becomes air, with no drops, sound or tool wear, unlike a real break
            // by a player.
            player.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            server.print("break " + pos.toShortString() + ": " + state + " broken");
        }
    }

    /** Every solid block within the radius is in the event's list; what is left in it becomes air. */
    private void explode(ServerPlayer player, BlockPos centre, double radius) {
        List<BlockPos> blocks = new ArrayList<>();
        // A plain sphere of every non-air block, with no blast resistance, entity damage or drops,
        // unlike a game explosion, which traces rays and is weakened by resistance.
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = centre.offset(dx, dy, dz);
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !player.level().getBlockState(p).isAir()) blocks.add(p);
                }
        int before = blocks.size();
        server.getEventBus().post(new ExplosionEvent.Detonate(player.level(), blocks));
        for (BlockPos p : blocks) player.level().setBlockAndUpdate(p, Blocks.AIR.defaultBlockState());
        server.print("explode " + centre.toShortString() + " r" + radius + ": " + blocks.size() + " blocks destroyed, "
                + (before - blocks.size()) + " spared");
    }

    private void give(ServerPlayer player, String id, int count) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl)) {
            server.print("give: unknown item " + id);
            return;
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(rl), count);
        String what = count + "x " + stack.getHoverName().getString();
        // Items that do not fit are only reported, whereas the vanilla give command drops the
        // leftover at the player's feet.
        server.print(player.getInventory().add(stack) ? "Gave " + what + " to " + player.getScoreboardName()
                : "Gave " + what + " to " + player.getScoreboardName() + "; " + stack.getCount() + " did not fit");
    }

    private void inventory(ServerPlayer player) {
        Inventory inv = player.getInventory();
        int shown = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) {
                server.print("slot " + i + ": " + s.getCount() + "x " + s.getHoverName().getString());
                shown++;
            }
        }
        if (shown == 0) server.print("inventory empty");
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // Ticks run back to back without the game's 50 ms pacing, so "wait 1.5" runs 30 ticks
            // at once.
            server.tickServer();
            printScreens();
        }
    }

    private void mobs(ServerPlayer player) {
        java.util.Collection<Entity> all = ((ServerLevel) player.level()).getAllEntities();
        if (all.isEmpty()) server.print("no entities");
        for (Entity e : all) {
            StringBuilder sb = new StringBuilder(e.getUUID().toString().substring(0, 8)).append(' ').append(e.getType());
            if (e.getCustomName() != null || !(e instanceof LivingEntity)) sb.append(" \"").append(e.getName().getString()).append('"');
            if (!e.getTags().isEmpty()) sb.append(" ").append(e.getTags());
            if (e instanceof LivingEntity l) sb.append(" ").append(fmt(l.getHealth())).append('/').append(fmt(l.getMaxHealth()));
            sb.append(String.format(Locale.ROOT, " %.1f %.1f %.1f", e.getX(), e.getY(), e.getZ()));
            if (((ServerLevel) player.level()).getEntity(e.getUUID()) == null) sb.append(" (unloaded)");
            server.print(sb.toString());
        }
    }

    private static String fmt(float v) {
        return v == Math.floor(v) ? Long.toString((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    /** The nearest loaded living entity whose custom name, type id or uuid start matches. */
    private void attack(ServerPlayer player, String target, float damage) {
        ServerLevel level = (ServerLevel) player.level();
        // Any loaded living entity counts however far away, with no reach check such as the game
        // makes on a player's attack.
        AABB everywhere = new AABB(-3e7, -1e3, -3e7, 3e7, 1e3, 3e7);
        List<LivingEntity> found = level.getEntitiesOfClass(LivingEntity.class, everywhere, e -> matches(e, target));
        found.removeIf(e -> e == player);
        if (found.isEmpty()) {
            server.print("attack: nothing called " + target + " is loaded");
            return;
        }
        found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player.getX(), player.getY(), player.getZ())));
        LivingEntity victim = found.get(0);
        String name = victim.getName().getString();
        if (!victim.hurt(new DamageSource(player), damage)) {
            server.print("attack: " + name + " takes no damage");
        } else {
            server.print(player.getScoreboardName() + " attacks " + name + ": "
                    + (victim.isAlive() ? fmt(victim.getHealth()) + "/" + fmt(victim.getMaxHealth()) + " health left" : "it dies"));
        }
    }

    private static boolean matches(Entity e, String target) {
        String t = target.toLowerCase(Locale.ROOT);
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        return (e.getCustomName() != null && e.getCustomName().getString().equalsIgnoreCase(target))
                || type.toString().equals(t) || type.getPath().equals(t) || e.getUUID().toString().startsWith(t);
    }

    private void status(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        server.print(String.format(Locale.ROOT, "%s at %.1f %.1f %.1f in %s, holding %s", player.getScoreboardName(),
                player.getX(), player.getY(), player.getZ(), player.level().dimension().location(),
                held.isEmpty() ? "nothing" : held.getCount() + "x " + held.getHoverName().getString()));
        for (ServerBossEvent bar : player.getBossBars()) {
            server.print("boss bar: " + bar.getName().getString() + " " + Math.round(bar.getProgress() * 100) + "% " + bar.getColor());
        }
    }

    private void join(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            server.print("join: " + name + " is already here");
            return;
        }
        // Made directly with permission level 0 and placed at 0.5 64 0.5 rather than at the world
        // spawn, with no login step as a real join has.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), name, 0);
        p.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(p);
        server.print(name + " joined the game");
    }

    // ---- the open screen ----

    @Nullable
    private Screen screen(ServerPlayer player) {
        Screen s = player.client().screen;
        if (s == null) server.print(player.getScoreboardName() + " has no screen open");
        return s;
    }

    private void click(ServerPlayer player, double x, double y) {
        Screen s = screen(player);
        if (s == null) return;
        s.mouseClicked(x, y, 0);
        // The click may have closed or replaced the screen; the release goes to the one now open.
        if (player.client().screen != null) player.client().screen.mouseReleased(x, y, 0);
    }

    /** Presses the visible button with that label, else clicks a drawn text that reads so, else a box holding it. */
    private void press(ServerPlayer player, String label) {
        Screen s = screen(player);
        if (s == null) return;
        AbstractWidget box = null;
        for (AbstractWidget w : s.children()) {
            if (!w.visible || !w.shownText().equals(label)) continue;
            if (w instanceof EditBox) {
                if (box == null) box = w;
            } else if (!w.active) {
                server.print("press: " + label + " is not active");
                return;
            } else {
                click(player, w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
                return;
            }
        }
        for (GuiGraphics.Drawn d : render(player.client()).drawn()) {
            if (d.kind().equals("text") && d.text().equals(label)) {
                click(player, d.x() + 1, d.y() + 1);
                return;
            }
        }
        if (box != null) click(player, box.getX() + box.getWidth() / 2.0, box.getY() + box.getHeight() / 2.0);
        else server.print("press: nothing labelled " + label);
    }

    private void slide(ServerPlayer player, String label, double percent) {
        Screen s = screen(player);
        if (s == null) return;
        for (AbstractWidget w : s.children()) {
            if (w instanceof AbstractSliderButton slider && w.visible && w.shownText().startsWith(label)) {
                slider.setValue(percent / 100.0);
                slider.onRelease(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
                return;
            }
        }
        server.print("slide: no slider labelled " + label);
    }

    private static GuiGraphics render(Minecraft client) {
        GuiGraphics g = new GuiGraphics();
        Minecraft previous = Minecraft.getInstance();
        Minecraft.setInstance(client);
        try {
            client.screen.render(g, -1, -1, 0F);
        } finally {
            Minecraft.setInstance(previous);
        }
        return g;
    }

    /** Prints each player's open screen when it differs from what was last printed: widgets and text, top to bottom. */
    private void printScreens() {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Screen s = p.client().screen;
            String now = s == null ? "" : describe(s, render(p.client()));
            String before = shownScreens.getOrDefault(p, "");
            if (now.equals(before)) continue;
            shownScreens.put(p, now);
            if (s == null) server.print("[" + p.getScoreboardName() + "] screen closed");
            else server.print("[" + p.getScoreboardName() + "] " + now);
        }
    }

    private record Row(int y, int x, String text) {}

    private static String describe(Screen s, GuiGraphics g) {
        List<Row> rows = new ArrayList<>();
        for (AbstractWidget w : s.children()) {
            if (!w.visible) continue;
            rows.add(new Row(w.getY(), w.getX(), w.kind() + " \"" + w.shownText() + "\" " + w.getX() + " " + w.getY() + " "
                    + w.getWidth() + " " + w.getHeight() + (w.active ? " active" : " inactive")));
        }
        for (GuiGraphics.Drawn d : g.drawn()) rows.add(new Row(d.y(), d.x(), d.kind() + " \"" + d.text() + "\" " + d.x() + " " + d.y()));
        rows.sort(Comparator.comparingInt(Row::y).thenComparingInt(Row::x));
        StringBuilder sb = new StringBuilder("screen " + s.getClass().getSimpleName() + " \"" + s.getTitle().getString() + "\"");
        for (Row r : rows) sb.append("\n  ").append(r.text());
        return sb.toString();
    }
}
