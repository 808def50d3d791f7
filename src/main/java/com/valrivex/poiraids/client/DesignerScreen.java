/*
 * Client-side editor for a named POI: it shows either a picker of POI names or a six-tab editor,
 * and each edit is a key/value message sent to the server rather than a local change. The server's
 * reply arrives through update, which keeps only suggestion-box text, parses the POI from the
 * message and rebuilds all widgets. init then lays out the tab chosen by the static tab index.
 * Widgets, suggestion pills and per-frame chips share the left/top/cx/cy/cw helpers, so painting
 * and hit-testing agree. Clicks go first to suggestion pills, then to chips painted in the last
 * frame, then to the rail tabs, and only then to the vanilla widgets.
 */
package com.valrivex.poiraids.client;

import com.valrivex.poiraids.net.DesignerDataMsg;
import com.valrivex.poiraids.net.DesignerEditMsg;
import com.valrivex.poiraids.net.Network;
import com.valrivex.poiraids.poi.POI;
import com.valrivex.poiraids.poi.POI.RaidMode;
import com.valrivex.poiraids.raid.RaidManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;

/**
 * The in-world POI designer. One instance of the screen travels everywhere: it opens on the
 * picker, rebuilds as {@link #update} brings fresh server state, and swaps tabs in place. Every
 * change goes to the server, which answers with a push that replaces {@link #data}, and the
 * widgets are rebuilt around it.
 */
public class DesignerScreen extends Screen {

    // Palette
    private static final int PANEL = 0xE6_12_0D_0C;
    private static final int ACCENT = 0xFF_B0_3A_2E;
    private static final int ACCENT_DARK = 0xFF_3A_16_14;
    private static final int TEXT = 0xFF_E2_DA_C6;
    private static final int DIM = 0xFF_94_96_A2;
    private static final int GOOD = 0xFF_55_E0_6A;
    private static final int BAD = 0xFF_E0_55_4F;
    private static final int CHIP = 0xFF_2A_24_20;
    private static final int CHIP_HOVER = 0xFF_3A_30_2A;
    private static final int WELL = 0xFF_1C_16_14;

    // Layout
    private static final int W = 440;
    private static final int H = 264;
    private static final int PAD = 12;
    private static final int HEADER = 40;
    /**
     * With W 440, PAD 12 and RAIL_W 92, the content column starts 116 px from the panel's left
     * edge. It is 312 px wide: 440 minus three pads and the rail.
     */
    private static final int RAIL_W = 92;
    private static final int TAB_H = 22;

    /**
     * The index into this array is the tab number used by the switches in init and render and by
     * the rail hit-test. Each entry gets TAB_H pixels, so six tabs take 132 px below cy.
     */
    private static final String[] TABS = {
        "The place", "Who attacks", "The boss", "How hard", "The spoils", "What it says"
    };

    /** Which tab is showing. Survives every rebuild, so a push never drags you back to the start. */
    private static int tab = 0;

    /**
     * The last message from the server. Its names, notice, good flag and raidActive are read while
     * painting, and accept sets it in the constructor.
     */
    private DesignerDataMsg data;
    /**
     * Null means the picker is showing. accept leaves it null when the message has no name, when
     * no level is loaded, or when loading throws.
     */
    @Nullable private POI poi;

    /** Text being typed into EditBoxes survives the rebuilds that follow ordinary edits. */
    private final Map<String, String> typed = new HashMap<>();
    /** The boxes themselves, so Enter in any of them can commit. */
    private final Map<EditBox, Consumer<String>> commits = new HashMap<>();

    /** Interactive chips, rebuilt every frame and hit-tested in mouseClicked. */
    private final List<Chip> chips = new ArrayList<>();

    /**
     * The name of the POI whose delete button is armed. confirmUntil holds the client millisecond
     * time at which the arming lapses, and tick clears this field once that time passes.
     */
    private String confirmDelete;
    private long confirmUntil;

    // The sliders' values mid-drag, shown before the server answers.
    private int liveHp = 100;
    /**
     * Whole percents. accept resets both from the POI's multipliers on each push, and
     * MultSlider.applyValue overwrites them during a drag so drawDifficulty can show the value
     * before the server answers.
     */
    private int liveDmg = 100;

    /**
     * A painted rectangle plus the action for clicking it. contains uses half-open bounds: a chip
     * at x 100 with width 60 takes clicks from 100 up to, but not including, 160.
     */
    private record Chip(int x, int y, int w, int h, Runnable onClick, String tip) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * accept only sets fields here. The widgets are first built when the screen is initialised and
     * init runs.
     */
    public DesignerScreen(DesignerDataMsg data) {
        super(Component.literal("POI Designer"));
        accept(data);
    }

    /** A fresh picture arrived from the server. Rebuild around it without losing what is typed. */
    public void update(DesignerDataMsg fresh) {
        // Runs before accept so that only suggestion text remains in typed. Plain boxes then
        // reseed from the new POI values rather than from old input.
        captureTyped();
        accept(fresh);
        rebuildWidgets();
    }

    /**
     * An empty name in the message selects the picker, and a load failure also drops back to it.
     * liveHp and liveDmg are resynced here, so a healthMult of 1.5 shows as 150 until the slider
     * moves again.
     */
    private void accept(DesignerDataMsg fresh) {
        this.data = fresh;
        this.poi = null;
        if (!fresh.name().isEmpty() && Minecraft.getInstance().level != null) {
            try {
                this.poi = POI.load(fresh.poi(), Minecraft.getInstance().level.registryAccess());
            } catch (RuntimeException ignored) {
                this.poi = null; // Show the picker, not a crash
            }
        }
        if (poi != null) {
            liveHp = (int) Math.round(poi.healthMult * 100);
            liveDmg = (int) Math.round(poi.damageMult * 100);
        }
    }

    // Geometry. Recomputed, never stored, so the screen survives a rescale untouched.

    private int left() { return (width - W) / 2; }
    private int top() { return (height - H) / 2; }
    /**
     * cx is the content column's left edge, 116 px right of the panel. In a 480-wide window,
     * left() is 20 and cx() is 136.
     */
    private int cx() { return left() + PAD + RAIL_W + PAD; }
    private int cy() { return top() + HEADER; }
    private int cw() { return W - PAD * 3 - RAIL_W; }
    /**
     * The row shared by Done and the notice, 26 px above the panel's bottom. With top 0 it is 238.
     */
    private int footerY() { return top() + H - 26; }

    @Override
    protected void init() {
        // init runs on each rebuild, so these maps are emptied first. Otherwise commits would keep
        // entries for boxes no longer on screen, and Enter or Set could fire them.
        commits.clear();
        pressActions.clear();
        pillLooks.clear();
        // Done is built in both picker and editor modes and sends nothing.
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
            .bounds(left() + PAD, footerY(), RAIL_W, 20).build());

        // Without a POI only the picker and Done are built, because the mode button and tabs read
        // poi.
        if (poi == null) {
            initPicker();
            return;
        }

        Button mode = Button.builder(Component.literal(POI.modeLabel(poi.mode)),
                b -> {
                    // Cycles through the modes in enum order.
                    RaidMode[] all = RaidMode.values();
                    send("mode", all[(poi.mode.ordinal() + 1) % all.length].name());
                })
            .bounds(left() + W - PAD - 132, top() + 9, 132, 20).build();
        mode.setTooltip(Tooltip.create(Component.literal("How this place plays. Click to change.")));
        addRenderableWidget(mode);

        // Any tab index past 4 falls to the words tab, the last entry of TABS.
        switch (tab) {
            case 0 -> initPlace();
            case 1 -> initThreat();
            case 2 -> initBoss();
            case 3 -> initDifficulty();
            case 4 -> initSpoils();
            default -> initWords();
        }
    }

    // Picker

    private void initPicker() {
        int x = cx();
        int y = cy() + 26; // Clears the list heading
        int col = 0;
        for (String name : data.names()) {
            // Buttons go two per row, 156 px apart, with rows 24 px apart. Starting at top+66, the
            // last row that passes this check is top+210, so at most seven rows, or fourteen
            // names, are shown.
            if (y > footerY() - 24) break; // Shows only what fits
            // The name is sent both as the value and as the target POI, since poi is null here and
            // the two-argument send would pass an empty name.
            addRenderableWidget(Button.builder(Component.literal(name),
                b -> send("open", name, name)).bounds(x + col * 156, y, 150, 20).build());
            if (++col == 2) {
                col = 0;
                y += 24;
            }
        }
    }

    // Tab: the place

    private void initPlace() {
        int x = cx();
        int y = cy();

        // Both radii step by 1 within 1 to 256. The bounds only clamp the buttons; the box between
        // them sends whatever is typed.
        stepper(x, y + 12, "radiusH", poi.radiusHorizontal, 1, 1, 256);
        stepper(x + 150, y + 12, "radiusV", poi.radiusVertical, 1, 1, 256);

        // Cooldowns, picked from presets. The numeric box beside them still takes any value.
        int[] presets = {0, 300, 3600, 86400, 604800};
        String[] names = {"Off", "5 min", "1 hour", "1 day", "1 week"};
        for (int i = 0; i < presets.length; i++) {
            // Copied into a local so each lambda captures its own preset.
            int seconds = presets[i];
            Button b = Button.builder(Component.literal(names[i]),
                btn -> send("cooldown", Integer.toString(seconds)))
                .bounds(x + i * 52, y + 58, 50, 18).build();
            b.active = poi.cooldownSeconds != seconds; // The preset already in effect is disabled
            addRenderableWidget(b);
        }
        // The box sits at x+264, after the five 52-px preset slots, and its "s" unit is painted by
        // drawPlace.
        box(x + 264, y + 58, 48, "cooldown", Integer.toString(poi.cooldownSeconds),
            v -> send("cooldown", v));

        // Offered only for modes that have a boss but don't summon it through the BOSS countdown.
        if (poi.hasBoss() && poi.mode != RaidMode.BOSS) {
            addRenderableWidget(Button.builder(Component.literal("Bring the boss back now"),
                b -> send("respawnNow", "")).bounds(x, footerY() - 26, 150, 20).build());
        }

        // Two clicks to delete.
        boolean armed = poi.name.equals(confirmDelete) && Util.getMillis() < confirmUntil;
        // The label reads the armed state at build time. tick rebuilds tab 0 when arming lapses,
        // so the label reverts.
        Button del = Button.builder(
            Component.literal(armed ? "Click again to delete" : "Delete this POI")
                .withStyle(armed ? ChatFormatting.RED : ChatFormatting.RESET), b -> {
                // The click checks the time again, so a click after the 4000 ms window re-arms
                // instead of deleting, even if the label hasn't been repainted yet.
                if (poi.name.equals(confirmDelete) && Util.getMillis() < confirmUntil) {
                    send("delete", "");
                } else {
                    confirmDelete = poi.name; // Field, not an argument: rebuilds wipe widget state
                    confirmUntil = Util.getMillis() + 4000;
                    rebuildWidgets();
                }
            }).bounds(x + cw() - 130, footerY() - 26, 130, 20).build();
        addRenderableWidget(del);
    }

    // Tab: who attacks

    private void initThreat() {
        int x = cx();
        int y = cy();

        // Each pick adds one enemy type. The pool itself is shown as removable chips by
        // drawThreat, above this box.
        suggestBox(x, y + 70, 150, "enemyAddText", false,
            id -> send("enemyAdd", id));

        // Enemy count runs 0 to 1000 by 1 and wave interval 1 to 600 s. The duration stepper,
        // moving by 5 up to 3600 s, exists only in TIMER mode, matching the label drawThreat adds.
        stepper(x, y + 128, "enemies", poi.enemyCount, 1, 0, 1000);
        stepper(x + 104, y + 128, "interval", poi.intervalSeconds, 1, 1, 600);
        if (poi.mode == RaidMode.TIMER) {
            stepper(x + 208, y + 128, "duration", poi.durationSeconds, 5, 1, 3600);
        }
    }

    // Tab: the boss

    private void initBoss() {
        int x = cx();
        int y = cy();

        suggestBox(x, y + 70, 150, "bossText", false,
            id -> send("boss", id));

        // A plain box, committed by Enter or by the Set button beside it, which finds the box by
        // its message id.
        box(x, y + 128, 150, "bossName", poi.bossName, v -> send("bossName", v));
        setButton(x + 154, y + 128, "bossName");

        if (poi.mode == RaidMode.BOSS) {
            stepper(x, y + 172, "bossDelay", poi.bossDelaySeconds, 5, 0, 600);
            box(x + 104, y + 172, 140, "spawnMessage", poi.spawnMessage, v -> send("spawnMessage", v));
            setButton(x + 248, y + 172, "spawnMessage");
        }

        // Who gets it when someone else lands the killing blow.
        if (poi.mode == RaidMode.BOSS) {
            // Sends the negation of the current rule, so each click flips it once the push
            // arrives.
            Button lastHit = Button.builder(Component.literal(
                    poi.lastHitRule ? "Last hit takes loot" : "Challenger keeps loot"),
                    b -> send("lastHit", Boolean.toString(!poi.lastHitRule)))
                .bounds(x + 200, y + 128, cw() - 200, 20).build();
            lastHit.setTooltip(Tooltip.create(Component.literal(
                "Who gets the reward when someone else lands the killing blow.")));
            addRenderableWidget(lastHit);
        }
    }

    // Tab: how hard

    private void initDifficulty() {
        int x = cx();
        int y = cy();
        // The two sliders differ only in key and in the health flag, which decides whether a drag
        // updates liveHp or liveDmg.
        addRenderableWidget(new MultSlider(x, y + 92, cw(), 20, "Health", "hpMult", poi.healthMult, true));
        addRenderableWidget(new MultSlider(x, y + 118, cw(), 20, "Strength", "dmgMult", poi.damageMult, false));

        addRenderableWidget(Button.builder(Component.literal(
                poi.difficultyMinions ? "Applies to: boss and minions" : "Applies to: boss only"),
                b -> send("diffMinions", Boolean.toString(!poi.difficultyMinions)))
            .bounds(x, y + 150, 196, 20).build());

        // Two separate messages go out, one per key.
        Button reset = Button.builder(Component.literal("Back to normal"), b -> {
            send("hpMult", "1.0");
            send("dmgMult", "1.0");
        }).bounds(x + 202, y + 150, 110, 20).build();
        // Disabled when both multipliers are exactly 1.0, the value reset sends.
        reset.active = poi.healthMult != 1.0 || poi.damageMult != 1.0;
        addRenderableWidget(reset);
    }

    // Tab: the spoils

    private void initSpoils() {
        int x = cx();
        int y = cy();

        // Only TIMER and BOSS ask for an offering. drawSpoils uses the same test to show either
        // the item or the no-cost line.
        boolean needsSacrifice = poi.mode == RaidMode.TIMER || poi.mode == RaidMode.BOSS;
        if (needsSacrifice) {
            addRenderableWidget(Button.builder(Component.literal("Use held item"),
                b -> send("sacrificeHeld", "")).bounds(x + 172, y + 12, 140, 20).build());
        }

        // Rewards: at most four rows get controls; the rest are counted, not clipped.
        int rowsY = y + 58;
        // Rows are 20 px apart starting at y+58, so four rows end near y+138, where drawSpoils
        // writes the overflow count.
        for (int i = 0; i < Math.min(4, poi.rewards.size()); i++) {
            // idx and st are captured per row. The count sent is derived from st at build time and
            // clamped to 1 through 64, so + on a stack of 64 still sends 64.
            int idx = i;
            int ry = rowsY + i * 20;
            ItemStack st = poi.rewards.get(i);
            addRenderableWidget(Button.builder(Component.literal("-"),
                b -> send("rewardCount", idx + " " + Math.max(1, st.getCount() - 1)))
                .bounds(x + cw() - 66, ry, 18, 18).build());
            addRenderableWidget(Button.builder(Component.literal("+"),
                b -> send("rewardCount", idx + " " + Math.min(64, st.getCount() + 1)))
                .bounds(x + cw() - 46, ry, 18, 18).build());
            Button rm = Button.builder(Component.literal("x"), b -> send("rewardRemove", Integer.toString(idx)))
                .bounds(x + cw() - 22, ry, 18, 18).build();
            rm.setTooltip(Tooltip.create(Component.literal("Take it off the list")));
            addRenderableWidget(rm);
        }

        int by = y + 146;
        addRenderableWidget(Button.builder(Component.literal("Add held item"),
            b -> send("rewardHeld", "")).bounds(x, by, 96, 20).build());
        // Both arrays are indexed by the ordinal of poi.rewardMode, and the next mode wraps at the
        // end of modes. Their order has to match that enum's order and size.
        String[] modes = {"ALL", "ONE", "CHANCE"};
        String[] labels = {"They get it all", "They pick one", "They gamble for one"};
        int m = poi.rewardMode.ordinal();
        Button mode = Button.builder(Component.literal(labels[m]),
            b -> send("rewardMode", modes[(m + 1) % modes.length])).bounds(x + 100, by, 120, 20).build();
        mode.setTooltip(Tooltip.create(Component.literal(
            "Everything on the list, one the winner chooses, or a roll that can come up empty.")));
        addRenderableWidget(mode);

        // oneRow puts two suggestion slots beside this 120-px box because the space below is
        // taken. Each pick adds a count of 1.
        suggestBox(x, by + 24, 120, "rewardText", true, true,
            id -> send("rewardAdd", id + " 1"));
    }

    // Tab: what it says

    private void initWords() {
        int x = cx();
        int y = cy();

        box(x, y + 12, 268, "entryMessage", poi.entryMessage, v -> send("entryMessage", v));
        setButton(x + 272, y + 12, "entryMessage");

        box(x, y + 58, 268, "victoryMessage", poi.victoryMessage, v -> send("victoryMessage", v));
        setButton(x + 272, y + 58, "victoryMessage");

        // The challenge line is edited as one field, written like "diamond 5, emerald 2".
        StringBuilder spec = new StringBuilder();
        // Follows the challengeItems map's iteration order. Each entry becomes its registry id, a
        // space and the count, joined by a comma and space, e.g. minecraft:diamond 5,
        // minecraft:emerald 2.
        poi.challengeItems.forEach((item, n) -> {
            if (spec.length() > 0) spec.append(", ");
            spec.append(BuiltInRegistries.ITEM.getKey(item))
                .append(' ').append(n);
        });
        box(x, y + 104, 268, "challenge", spec.toString(), v -> send("challenge", v));
        setButton(x + 272, y + 104, "challenge");
    }

    // Widgets

    /** A number stepped with - and +, or typed into the box between them. */
    private void stepper(int x, int y, String key, int value, int step, int min, int max) {
        // Both buttons compute from value as captured when the widgets were built, clamped to min
        // and max. With value 3, step 5 and min 0, the minus button sends 0.
        addRenderableWidget(Button.builder(Component.literal("-"),
                b -> send(key, Integer.toString(Math.max(min, value - step))))
            .bounds(x, y, 20, 20).build());
        box(x + 22, y, 44, key, Integer.toString(value), v -> send(key, v));
        addRenderableWidget(Button.builder(Component.literal("+"),
                b -> send(key, Integer.toString(Math.min(max, value + step))))
            .bounds(x + 68, y, 20, 20).build());
    }

    /**
     * Seeds from typed when an entry exists, otherwise from value. The responder records each
     * keystroke under id, and registering the box in commits lets Enter and Set find it. The id
     * also becomes the box's message, which setButton matches on.
     */
    private EditBox box(int x, int y, int w, String id, String value, Consumer<String> commit) {
        EditBox box = new EditBox(font, x, y, w, 20, Component.literal(id));
        // Input beyond 200 characters is refused by the box.
        box.setMaxLength(200);
        box.setValue(typed.getOrDefault(id, value));
        box.setResponder(s -> typed.put(id, s));
        commits.put(box, commit);
        addRenderableWidget(box);
        return box;
    }

    /**
     * Scans all registered boxes and commits each one whose message equals id, passing the box's
     * current text.
     */
    private void setButton(int x, int y, String id) {
        addRenderableWidget(Button.builder(Component.literal("Set"), b -> {
            for (Map.Entry<EditBox, Consumer<String>> e : commits.entrySet()) {
                if (e.getKey().getMessage().getString().equals(id)) {
                    e.getValue().accept(e.getKey().getValue());
                }
            }
        }).bounds(x, y, 40, 20).build());
    }

    /**
     * A text box that suggests as you type, and applies on Enter or on clicking a suggestion.
     * Nothing applies on plain typing: a half-typed mob id is not an action the server should
     * see.
     */
    private void suggestBox(int x, int y, int w, String id, boolean items, Consumer<String> pick) {
        suggestBox(x, y, w, id, items, false, pick);
    }

    private void suggestBox(int x, int y, int w, String id, boolean items, boolean oneRow,
                            Consumer<String> pick) {
        // Slots are built hidden with a no-op press. Clicks reach them through pressActions, which
        // mouseClicked consults before the widgets.
        List<Button> slots = new ArrayList<>();
        int rowX = oneRow ? x + w + 4 : x;
        int rowY = oneRow ? y : y + 22;
        // The content column's right edge; suggestion slots may not cross it.
        int rowEnd = cx() + cw();
        int count = oneRow ? 2 : 4; // Fewer slots when they sit beside the box

        for (int i = 0; i < count; i++) {
            Button b = Button.builder(Component.empty(), btn -> {}).bounds(rowX, rowY, 40, 20).build();
            b.visible = false;
            slots.add(b);
        }
        // This commit runs on Enter or Set. It matches again and picks only the top hit, clearing
        // typed text first; with no match nothing is sent and the text stays.
        EditBox box = box(x, y, w, id, "", s -> {
            List<ResourceLocation> found = items ? matchItems(s) : matchMobs(s);
            if (!found.isEmpty()) { // Enter takes the top match
                typed.remove(id);
                pick.accept(found.get(0).toString());
            }
        });
        box.setHint(Component.literal(items ? "type an item" : "type a mob")
            .withStyle(ChatFormatting.DARK_GRAY));
        // Suggestions fill left to right and stop at the panel edge.
        Consumer<String> refresh = s -> {
            // refresh replaces the responder that box installed, so it has to store the text
            // itself.
            typed.put(id, s);
            List<ResourceLocation> found = s.isBlank() ? List.of()
                : (items ? matchItems(s) : matchMobs(s));
            int px = rowX;
            for (int i = 0; i < slots.size(); i++) {
                Button b = slots.get(i);
                // A slot's width is a 22-px icon area, the name and 8 px of padding, so a 40-px
                // name gives 70. A slot that would cross rowEnd is hidden without advancing px, so
                // a shorter later suggestion can still fit.
                int pw = i < found.size() ? 22 + font.width(displayName(found.get(i), items)) + 8 : 0;
                if (i < found.size() && px + pw <= rowEnd) {
                    ResourceLocation rl = found.get(i);
                    b.visible = true;
                    b.setX(px);
                    b.setWidth(pw);
                    // The button carries no text: the pill paints the icon and the name, and the
                    // tooltip carries the exact id.
                    b.setMessage(Component.empty());
                    b.setTooltip(Tooltip.create(
                        Component.literal(rl.toString())));
                    // The action captures rl, so each slot picks the id it shows rather than the
                    // top match.
                    pressActions.put(b, () -> {
                        typed.remove(id);
                        pick.accept(rl.toString());
                    });
                    pillLooks.put(b, new Pill(rl, items));
                    px += pw + 4;
                } else {
                    b.visible = false;
                    pressActions.remove(b);
                    pillLooks.remove(b);
                }
            }
        };
        box.setResponder(refresh);
        for (Button b : slots) addRenderableWidget(b);
        refresh.accept(box.getValue()); // Honor what the box was seeded with
    }

    /** What a suggestion slot does when pressed, per rebuild, not per frame. */
    private final Map<Button, Runnable> pressActions = new HashMap<>();

    /** A suggestion slot paints as an icon and a name rather than a raw id. */
    private record Pill(ResourceLocation id, boolean item) {}
    /**
     * Filled by refresh and emptied in init. An entry exists only while its slot is visible.
     */
    private final Map<Button, Pill> pillLooks = new HashMap<>();

    /** Paints over the suggestion slots the way a clickable list does. */
    private void drawSuggestionPills(GuiGraphics g, int mouseX, int mouseY) {
        // Called after super.render, so each pill covers the empty-labelled button beneath it.
        // That button still supplies the hover test and the id tooltip.
        for (Map.Entry<Button, Pill> e : pillLooks.entrySet()) {
            Button b = e.getKey();
            if (!b.visible) continue;
            Pill p = e.getValue();
            boolean hover = b.isMouseOver(mouseX, mouseY);
            g.fill(b.getX(), b.getY(), b.getX() + b.getWidth(), b.getY() + 20,
                hover ? CHIP_HOVER : CHIP);
            g.renderOutline(b.getX(), b.getY(), b.getWidth(), 20, hover ? ACCENT : CHIP_HOVER);
            // Item ids become their own stack; mob ids go through eggFor for an icon.
            ItemStack icon = p.item()
                ? new ItemStack(BuiltInRegistries.ITEM.get(p.id()))
                : eggFor(p.id());
            g.renderItem(icon, b.getX() + 2, b.getY() + 2);
            g.drawString(font, displayName(p.id(), p.item()), b.getX() + 20, b.getY() + 6, TEXT, false);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button is handled here. Pills sit over widgets and must win, chips come
        // from the last painted frame, and the rail exists only once a POI is open.
        if (button == 0) {
            for (Map.Entry<Button, Runnable> e : pressActions.entrySet()) {
                Button b = e.getKey();
                if (b.visible && b.isMouseOver(mx, my)) {
                    b.playDownSound(Minecraft.getInstance().getSoundManager());
                    e.getValue().run();
                    return true;
                }
            }
            // chips holds what render painted most recently, so hit-testing matches what the user
            // saw.
            for (Chip chip : chips) {
                if (chip.contains(mx, my)) {
                    chip.onClick().run();
                    return true;
                }
            }
            if (poi != null) {
                int rx = left() + PAD;
                int ry = cy();
                for (int i = 0; i < TABS.length; i++) {
                    // Each tab row is TAB_H tall, but only its first 20 px take clicks, the same
                    // band renderBackground highlights.
                    if (mx >= rx && mx < rx + RAIL_W && my >= ry + i * TAB_H
                            && my < ry + i * TAB_H + TAB_H - 2) {
                        if (tab != i) {
                            // Called before switching so plain-box input from the old tab is
                            // dropped, while suggestion text is kept.
                            captureTyped();
                            tab = i;
                            rebuildWidgets();
                        }
                        // A click on the tab already showing is consumed without a rebuild.
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Enter applies whichever text box is focused; every other key falls through.
        if (key == 257 || key == 335) {
            // Only a focused box commits. If none is focused, the key falls through to the vanilla
            // handler.
            for (Map.Entry<EditBox, Consumer<String>> e : commits.entrySet()) {
                if (e.getKey().isFocused()) {
                    e.getValue().accept(e.getKey().getValue());
                    return true;
                }
            }
        }
        return super.keyPressed(key, scan, modifiers);
    }

    /** Suggestion press actions belong to the old widgets, so they are dropped before rebuilding. */
    @Override
    protected void rebuildWidgets() {
        pressActions.clear();
        super.rebuildWidgets();
    }

    /**
     * Keys ending in Text belong to suggestion boxes. All others name plain boxes, whose text is
     * then reseeded from the POI.
     */
    private void captureTyped() {
        // Only the suggestion boxes' text survives a rebuild.
        typed.keySet().removeIf(k -> !k.endsWith("Text"));
    }

    private void send(String key, String value) {
        // Targets the open POI, or an empty name while the picker is showing.
        send(key, value, poi == null ? "" : poi.name);
    }

    private void send(String key, String value, String poiName) {
        // Dropping the entry makes the next rebuild show the server's value instead of the
        // submitted text. Suggestion keys are exempt because their pick handlers clear them.
        if (!key.endsWith("Text")) typed.remove(key);
        Network.toServer(new DesignerEditMsg(poiName, key, value));
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the designer is open.
        return false;
    }

    @Override
    public void tick() {
        // The delete button's second click expires on its own. Repaint only on the transition,
        // not every tick.
        if (confirmDelete != null && Util.getMillis() >= confirmUntil) {
            confirmDelete = null;
            // Only tab 0 shows the delete button, so other tabs need no repaint.
            if (tab == 0) rebuildWidgets();
        }
    }

    // Rendering

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        int l = left(), t = top();
        g.fill(l, t, l + W, t + H, PANEL);
        g.renderOutline(l, t, W, H, ACCENT);
        if (poi != null) {
            // Rail tabs, painted one by one so the selected one can own the accent bar.
            int rx = l + PAD, ry = cy();
            for (int i = 0; i < TABS.length; i++) {
                int y = ry + i * TAB_H;
                boolean sel = i == tab;
                boolean hover = mouseX >= rx && mouseX < rx + RAIL_W
                    && mouseY >= y && mouseY < y + TAB_H - 2;
                if (sel) {
                    // The selected tab gets a dark fill with a 2-px accent strip at its left edge.
                    // The hover tint applies only to the other tabs.
                    g.fill(rx, y, rx + RAIL_W, y + 20, ACCENT_DARK);
                    g.fill(rx, y, rx + 2, y + 20, ACCENT);
                } else if (hover) {
                    g.fill(rx, y, rx + RAIL_W, y + 20, 0x22FFFFFF);
                }
            }
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick); // Widgets first, then our picture over them
        // Chips are collected afresh while the active tab is drawn below, so mouseClicked sees
        // this frame's chips.
        chips.clear();
        drawSuggestionPills(g, mouseX, mouseY);
        int l = left(), t = top();

        if (poi == null) {
            g.drawString(font, Component.literal("Your POIs").withStyle(ChatFormatting.BOLD),
                l + PAD, t + 12, ACCENT, false);
            g.drawString(font, data.names().isEmpty() ? "None yet." : "Pick one to open it.",
                cx(), cy() + 8, TEXT, false);
            // The help text wraps to the rail's 92-px width on the left.
            g.drawWordWrap(font, FormattedText.of(
                "To make a new one, look at the block it belongs to and type /poi new <name>."),
                left() + PAD, cy() + 4, RAIL_W, DIM);
            drawNotice(g);
            return;
        }

        // Header: the name in bold, and where it is bound.
        g.drawString(font, Component.literal(font.plainSubstrByWidth(poi.name, 260))
            .withStyle(ChatFormatting.BOLD), l + PAD, t + 10, ACCENT, false);
        // The dimension is omitted for minecraft:overworld. Any other dimension shows only its
        // path, without the namespace.
        String where = "Bound to " + poi.pos.getX() + ", " + poi.pos.getY() + ", " + poi.pos.getZ()
            + ("minecraft".equals(poi.dimension.getNamespace()) && "overworld".equals(poi.dimension.getPath())
                ? "" : " in " + poi.dimension.getPath());
        g.drawString(font, where, l + PAD, t + 23, DIM, false);

        // Rail labels (the accent bar is painted in renderBackground).
        int rx = l + PAD, ry = cy();
        for (int i = 0; i < TABS.length; i++) {
            g.drawString(font, TABS[i], rx + 8, ry + i * TAB_H + 6,
                i == tab ? TEXT : DIM, false);
        }
        // The boss's own face, in the free space of the rail below the tabs.
        drawRailFoot(g);

        // Mirrors init's switch, so each tab's labels land beside the widgets init placed.
        switch (tab) {
            case 0 -> drawPlace(g);
            case 1 -> drawThreat(g, mouseX, mouseY);
            case 2 -> drawBoss(g);
            case 3 -> drawDifficulty(g);
            case 4 -> drawSpoils(g);
            default -> drawWords(g);
        }

        drawNotice(g);

        // Chip tooltips: hover text painted last, over whatever tab is showing.
        for (Chip chip : chips) {
            if (chip.contains(mouseX, mouseY) && !chip.tip().isEmpty()) {
                g.renderTooltip(font, Component.literal(chip.tip()), mouseX, mouseY);
            }
        }
    }

    /** The boss's spawn egg, drawn large at the foot of the rail when there is room. */
    private void drawRailFoot(GuiGraphics g) {
        // Draws only when the mode has a boss and the doubled 32-px egg fits. The foot starts at
        // top+180, after six 22-px tabs and 8 px, and must end by footerY-4.
        if (!poi.hasBoss()) return;
        int x = left() + PAD + 30;
        int y = cy() + TABS.length * TAB_H + 8;
        if (y + 32 > footerY() - 4) return;
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(2f, 2f, 1f);
        g.renderItem(eggFor(poi.bossEntity), 0, 0);
        g.pose().popPose();
    }

    /** What the server said about the last edit, green on success and red otherwise. */
    private void drawNotice(GuiGraphics g) {
        // A blank notice draws nothing. Otherwise the text is cut to the 312-px content width.
        if (data.notice().isBlank()) return;
        // Bottom of the content column, beside Done.
        String s = font.plainSubstrByWidth(data.notice(), cw());
        g.drawString(font, s, cx(), footerY() + 6, data.good() ? GOOD : BAD, false);
    }

    /** A section heading, clipped to the right edge of the content column. */
    private void label(GuiGraphics g, String text, int x, int y) {
        // The clip width runs from x to the column's right edge, so a label at x+104 gets 104 px
        // less room.
        g.drawString(font, font.plainSubstrByWidth(text, (cx() + cw()) - x), x, y, TEXT, false);
    }

    private void drawPlace(GuiGraphics g) {
        int x = cx(), y = cy();
        label(g, "How far does it reach?", x, y);
        g.drawString(font, "across", x + 92, y + 18, DIM, false);
        g.drawString(font, "up and down", x + 242, y + 18, DIM, false);

        label(g, "How long before the same player can come back?", x, y + 46);
        g.drawString(font, "s", x + 316, y + 64, DIM, false);

        // The switch expression names four RaidMode constants and has no default, so it must cover
        // them all to compile.
        String about = switch (poi.mode) {
            case TIMER -> "Someone brings the offering, then has to stay alive inside the area until the clock runs out. Leave or die and it's lost.";
            case BOSS -> "Someone brings the offering, a countdown warns everyone nearby, then the boss climbs out of the ground. Kill it to win.";
            case GUARD -> "The boss and its guards stand watch whenever this place is loaded. Kill the boss and they come back after the cooldown.";
            case WORLD_BOSS -> "The boss lives here, loaded or not, until somebody kills it. The whole server hears when it rises and when it falls.";
        };
        int ty = y + 90;
        // Wrapped to cw at 10 px per line. ty ends below the last line, where the status line is
        // drawn.
        for (var line : font.split(FormattedText.of(about), cw())) {
            g.drawString(font, line, x, ty, DIM, false);
            ty += 10;
        }
        if (poi.mode == RaidMode.WORLD_BOSS) {
            String state;
            int color;
            if (poi.worldBossAlive) {
                state = poi.bossDisplayName() + " is standing here now.";
                color = BAD;
            } else {
                // The remaining time is respawnAt minus the client's clock. Zero or less reads as
                // about to rise.
                long left = poi.respawnAt - System.currentTimeMillis();
                state = left > 0
                    ? poi.bossDisplayName() + " returns in " + RaidManager.humanizeMillis(left) + "."
                    : poi.bossDisplayName() + " is about to rise.";
                color = GOOD;
            }
            g.drawString(font, state, x, ty + 4, color, false);
        } else if (data.raidActive()) {
            g.drawString(font, "A raid is running here right now.", x, ty + 4, BAD, false);
        }
    }

    private void drawThreat(GuiGraphics g, int mouseX, int mouseY) {
        int x = cx(), y = cy();
        label(g, "Who comes for them?", x, y);

        // The pool, as chips. Clicking one takes it off.
        int px = x, py = y + 12;
        for (int i = 0; i < poi.enemyPool.size(); i++) {
            ResourceLocation id = poi.enemyPool.get(i);
            String name = mobName(id);
            // Chip width is 22 px for the icon, the name, and 14 px for the x mark drawn 9 px from
            // the right edge.
            int w = 22 + font.width(name) + 14;
            // Wraps to a new 22-px row when the chip would pass the column edge.
            if (px + w > x + cw()) { px = x; py += 22; }
            // Rows sit at y+12 and y+34. A chip needing a third row ends the loop with a count of
            // what is left: 9 enemies with 5 shown reads "and 4 more".
            if (py > y + 34) {
                g.drawString(font, "and " + (poi.enemyPool.size() - i) + " more", px, py + 6, DIM, false);
                break;
            }
            boolean hover = mouseX >= px && mouseX < px + w && mouseY >= py && mouseY < py + 20;
            g.fill(px, py, px + w, py + 20, hover ? CHIP_HOVER : CHIP);
            g.renderItem(eggFor(id), px + 2, py + 2);
            g.drawString(font, name, px + 20, py + 6, TEXT, false);
            g.drawString(font, "x", px + w - 9, py + 6, hover ? BAD : DIM, false);
            int idx = i;
            // idx is the pool index at paint time, sent as the removal target.
            chips.add(new Chip(px, py, w, 20, () -> send("enemyRemove", Integer.toString(idx)),
                "Click to take " + name + " out"));
            px += w + 4;
        }
        if (poi.enemyPool.isEmpty()) {
            g.drawString(font, "Nobody yet. Add a mob below.", x, y + 18, DIM, false);
        }

        label(g, "Add a mob", x, y + 58);

        label(g, "How many at once?", x, y + 116);
        label(g, "Wave every (s)", x + 104, y + 116);
        if (poi.mode == RaidMode.TIMER) {
            label(g, "Survive for (s)", x + 208, y + 116);
        }

        // The enemy count, drawn large.
        String count = Integer.toString(poi.enemyCount);
        g.pose().pushPose();
        // Scaled 3x, so the offset is three times the text width, making the number end at the
        // column's right edge.
        g.pose().translate(x + cw() - font.width(count) * 3, y + 156, 0);
        g.pose().scale(3f, 3f, 1f);
        g.drawString(font, count, 0, 0, ACCENT, false);
        g.pose().popPose();
        g.drawString(font, poi.enemyCount == 1 ? "attacker at a time" : "attackers at a time",
            x + cw() - font.width("attackers at a time"), y + 184, DIM, false);
    }

    private void drawBoss(GuiGraphics g) {
        int x = cx(), y = cy();
        // The boss's own face in an icon well.
        g.fill(x, y, x + 52, y + 52, WELL);
        g.renderOutline(x, y, 52, 52, ACCENT_DARK);
        g.pose().pushPose();
        g.pose().translate(x + 2, y + 2, 0);
        g.pose().scale(3f, 3f, 1f);
        g.renderItem(eggFor(poi.bossEntity), 0, 0);
        g.pose().popPose();
        g.pose().pushPose();
        g.pose().translate(x + 60, y + 4, 0);
        g.pose().scale(2f, 2f, 1f);
        // Scaled 2x, so the clip width is halved: (312 - 64) / 2 = 124 font pixels.
        g.drawString(font, font.plainSubstrByWidth(poi.bossDisplayName(), (cw() - 64) / 2), 0, 0, TEXT, false);
        g.pose().popPose();
        // When the type has no health attribute, base is -1 and the health part is left off. Base
        // 20 with healthMult 1.5 reads "30 health".
        double base = baseHealth(poi.bossEntity);
        String kind = mobName(poi.bossEntity)
            + (base > 0 ? ", " + fmt(base * poi.healthMult) + " health" : "");
        g.drawString(font, kind, x + 60, y + 26, DIM, false);
        if (!poi.hasBoss()) {
            g.drawString(font, "No boss in this mode. Change the mode at the top.", x + 60, y + 40, BAD, false);
        }

        label(g, "Which mob is it?", x, y + 58);

        label(g, "What do we call it?", x, y + 116);

        if (poi.mode == RaidMode.BOSS) {
            label(g, "Warning (s)", x, y + 160);
            label(g, "The countdown says", x + 104, y + 160);
        }
    }

    private void drawDifficulty(GuiGraphics g) {
        int x = cx(), y = cy();

        // Health gets the big number; strength is drawn smaller beside it.
        String hp = liveHp + "%";
        g.pose().pushPose();
        g.pose().translate(x, y + 2, 0);
        g.pose().scale(4f, 4f, 1f);
        g.drawString(font, hp, 0, 0, liveHp > 100 ? ACCENT : TEXT, false);
        g.pose().popPose();
        g.drawString(font, "health", x + 2, y + 40, DIM, false);

        String dmg = liveDmg + "%";
        // hp is drawn at 4x, so strength starts four times that width plus 24 px further right.
        int dx = x + font.width(hp) * 4 + 24;
        g.pose().pushPose();
        g.pose().translate(dx, y + 14, 0);
        g.pose().scale(2f, 2f, 1f);
        g.drawString(font, dmg, 0, 0, liveDmg > 100 ? ACCENT : TEXT, false);
        g.pose().popPose();
        g.drawString(font, "strength", dx + 2, y + 40, DIM, false);

        // The consequence, stated as a fact rather than a multiplier.
        double base = baseHealth(poi.bossEntity);
        // Uses liveHp so the preview follows the slider mid-drag: base 20 at 250% becomes 50.
        String preview = base > 0
            ? mobName(poi.bossEntity) + ": " + fmt(base) + " health becomes "
                + fmt(base * liveHp / 100.0) + "."
            : "Applied to every mob it spawns from now on.";
        g.drawString(font, preview, x, y + 60, TEXT, false);
        g.drawString(font, poi.difficultyMinions
            ? "Its minions get the same treatment." : "Its minions stay as they are.",
            x, y + 72, DIM, false);

        g.drawString(font, "Mobs already standing keep what they spawned with.",
            x, y + 176, DIM, false);
    }

    private void drawSpoils(GuiGraphics g) {
        int x = cx(), y = cy();
        boolean needsSacrifice = poi.mode == RaidMode.TIMER || poi.mode == RaidMode.BOSS;
        label(g, "What do they have to bring?", x, y);
        if (needsSacrifice) {
            // Drawn only for modes that ask for an offering. The name is cut to 148 px, leaving
            // room for the "Use held item" button at x+172.
            g.renderItem(new ItemStack(poi.sacrificeItem), x, y + 14);
            g.drawString(font, font.plainSubstrByWidth(poi.sacrificeItem.getDescription().getString(), 148),
                x + 20, y + 18, TEXT, false);
        } else {
            g.drawString(font, "Nothing. Anyone can walk up and fight.", x, y + 18, DIM, false);
        }

        label(g, "What do they win?", x, y + 44);
        if (poi.rewards.isEmpty()) {
            g.drawString(font, "Nothing yet. Hold an item and press Add held item.", x, y + 62, DIM, false);
        }
        for (int i = 0; i < Math.min(4, poi.rewards.size()); i++) {
            ItemStack st = poi.rewards.get(i);
            int ry = y + 58 + i * 20;
            // Rows alternate two fills and stop 70 px short of the column edge, where init placed
            // the -, + and x buttons.
            g.fill(x, ry, x + cw() - 70, ry + 18, i % 2 == 0 ? WELL : CHIP);
            g.renderItemDecorations(font, st, x + 1, ry + 1);
            g.renderItem(st, x + 1, ry + 1);
            g.drawString(font, font.plainSubstrByWidth(st.getCount() + "x " + st.getHoverName().getString(), cw() - 96),
                x + 22, ry + 5, TEXT, false);
        }
        // Only four rows are drawn, so the rest are summarised by count at the slot a fifth row
        // would take.
        if (poi.rewards.size() > 4) {
            g.drawString(font, "and " + (poi.rewards.size() - 4) + " more", x, y + 138, DIM, false);
        }
    }

    private void drawWords(GuiGraphics g) {
        int x = cx(), y = cy();
        label(g, "When someone opens it", x, y);
        // The label spells out the blank-message default using the POI name.
        label(g, "When it's beaten (blank: \"" + poi.name + " conquered!\")", x, y + 46);
        label(g, "The challenge line, e.g. diamond 5, emerald 2", x, y + 92);
        int ty = y + 132;
        for (var line : font.split(FormattedText.of(
                "Players read: " + poi.challengeDescription()), cw())) {
            g.drawString(font, line, x, ty, DIM, false);
            ty += 10;
        }
        g.drawString(font, "Press Enter or Set to save a line.", x, y + 182, DIM, false);
    }

    // Matching against the actual registries, so a suggestion can never be a mob that does not
    // exist. Only summonable, non-misc entity types are offered.

    /** Case-insensitive prefix match against display names and ids, plain matches after. */
    private static List<ResourceLocation> matchMobs(String text) {
        // Within each group, registry order decides. A mob ranks first when its id path,
        // lowercased display name or full id starts with the query, and later when its path or
        // name only contains it; "ske" puts skeleton ahead of wither_skeleton.
        String q = text.trim().toLowerCase(Locale.ROOT);
        List<ResourceLocation> starts = new ArrayList<>();
        List<ResourceLocation> contains = new ArrayList<>();
        if (q.isEmpty()) return starts;
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Types that cannot be summoned, and MISC-category types, are skipped.
            if (!type.canSummon() || type.getCategory() == MobCategory.MISC) continue;
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
            String name = type.getDescription().getString().toLowerCase(Locale.ROOT);
            String path = id.getPath();
            if (path.startsWith(q) || name.startsWith(q) || id.toString().startsWith(q)) starts.add(id);
            else if (path.contains(q) || name.contains(q)) contains.add(id);
        }
        starts.addAll(contains);
        // At most four results, matching the four suggestion slots. subList returns a view of
        // starts.
        return starts.size() > 4 ? starts.subList(0, 4) : starts;
    }

    /**
     * Ranks like matchMobs, but on ids only, without display names. Once four prefix hits are
     * found the scan ends: substring hits seen before then still follow them, and later items are
     * never examined.
     */
    private static List<ResourceLocation> matchItems(String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        List<ResourceLocation> starts = new ArrayList<>();
        List<ResourceLocation> contains = new ArrayList<>();
        if (q.isEmpty()) return starts;
        for (Item item : BuiltInRegistries.ITEM) {
            // Air is skipped so it is never offered as an item.
            if (item == Items.AIR) continue;
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            String path = id.getPath();
            if (path.startsWith(q) || id.toString().startsWith(q)) starts.add(id);
            else if (path.contains(q)) contains.add(id);
            if (starts.size() >= 4) break; // Prefix hits are plenty; stop early
        }
        starts.addAll(contains);
        return starts.size() > 4 ? starts.subList(0, 4) : starts;
    }

    private static String displayName(ResourceLocation id, boolean item) {
        // For mobs, an unknown id falls back to its raw id string through mobName.
        return item ? BuiltInRegistries.ITEM.get(id).getDescription().getString() : mobName(id);
    }

    private static String mobName(ResourceLocation id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(id)
            .map(t -> t.getDescription().getString()).orElse(id.toString());
    }

    private static ItemStack eggFor(ResourceLocation id) {
        // Tries the type's spawn egg, then a head for two bosses, then the skeleton skull. An
        // unknown id goes straight to the skull.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        if (type == null) return new ItemStack(Items.SKELETON_SKULL);
        SpawnEggItem egg = SpawnEggItem.byId(type);
        if (egg != null) return new ItemStack(egg);
        // Bosses without a spawn egg get their head instead of the generic skull.
        if (type == EntityType.ENDER_DRAGON) {
            return new ItemStack(Items.DRAGON_HEAD);
        }
        if (type == EntityType.WITHER) {
            return new ItemStack(Items.WITHER_SKELETON_SKULL);
        }
        return new ItemStack(Items.SKELETON_SKULL);
    }

    /**
     * The boss's health as its own entity type defines it, read from the default attributes
     * rather than from a spawned entity. The result is a prediction, and it is phrased as one
     * ("becomes").
     *
     * @return the base health, or -1 if the type has no health attribute
     */
    private static double baseHealth(ResourceLocation id) {
        try {
            // Any runtime failure during the lookup also yields -1, which callers treat the same
            // as a missing attribute.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
            if (!DefaultAttributes.hasSupplier(type)) return -1;
            return DefaultAttributes.getSupplier(type)
                .getBaseValue(Attributes.MAX_HEALTH);
        } catch (RuntimeException ignored) {
            return -1;
        }
    }

    private static String fmt(double v) {
        // Whole numbers print without a decimal point, others with one decimal: 20.0 gives 20,
        // 12.34 gives 12.3.
        return v == Math.floor(v) ? Long.toString((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    /**
     * A difficulty multiplier slider, spanning 50% to 1000% in steps of 25%. The change is sent
     * to the server when the handle is released.
     */
    private final class MultSlider extends AbstractSliderButton {
        /**
         * key is the edit sent on release; health chooses which live value a drag updates.
         */
        private final String label;
        private final String key;
        private final boolean health;

        MultSlider(int x, int y, int w, int h, String label, String key, double mult, boolean health) {
            super(x, y, w, h, Component.empty(), toSlider(mult));
            this.label = label;
            this.key = key;
            this.health = health;
            updateMessage();
        }

        /**
         * Maps a multiplier onto 0..1 across 50%..1000%, clamped. 1.0 gives 50/950, about 0.053,
         * and anything at or below 0.5 gives 0.
         */
        private static double toSlider(double mult) {
            return Math.max(0, Math.min(1, (mult * 100 - 50) / 950.0));
        }

        /** Steps of 25 between 50% and 1000%. */
        int pct() {
            // The range holds 950 / 25 = 38 steps. A value of 0.053 times 38 rounds to 2, giving
            // 50 + 50 = 100%, and a value of 1 gives 1000%.
            return 50 + (int) Math.round(value * 950.0 / 25.0) * 25;
        }

        @Override protected void updateMessage() {
            setMessage(Component.literal(label + ": " + pct() + "%"));
        }

        @Override protected void applyValue() {
            // Only updates the live preview; nothing is sent while dragging.
            if (health) liveHp = pct(); else liveDmg = pct();
        }

        @Override public void onRelease(double mouseX, double mouseY) {
            super.onRelease(mouseX, mouseY);
            // The percent is turned back into a multiplier string, so 250 sends 2.5.
            send(key, Double.toString(pct() / 100.0));
        }
    }
}
