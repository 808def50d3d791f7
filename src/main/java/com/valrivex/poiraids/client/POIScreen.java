/*
 * Shows the pre-raid panel built from one OpenPOIScreenMsg, with the POI name, description,
 * sacrifice status, rewards and a threat line. init() works out the panel height and the
 * reward-area position from the same row heights that render() later steps through. The two must
 * stay in step, or text and buttons will overlap. The Rewards toggle and the reward picks change a
 * field and then call rebuildWidgets(), which runs init() again, so the panel size, button labels
 * and ticks are recomputed from that state. Start sends a StartChallengeMsg back to the server and
 * closes the screen.
 */
package com.valrivex.poiraids.client;

import com.valrivex.poiraids.net.Network;
import com.valrivex.poiraids.net.OpenPOIScreenMsg;
import com.valrivex.poiraids.net.StartChallengeMsg;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * The pre-raid info screen: POI name, challenge/description text, the
 * sacrifice item, the rewards. Buttons:
 *
 *  - all rewards: [Start] [Rewards] [Exit]  (Rewards expands the list in-panel)
 *  - choose one:  pick one reward from a button list, [Start Challenge] [Exit]
 */
public class POIScreen extends Screen {

    /**
     * Panel width in pixels. Text wraps at PANEL_W - 28, and buttons are inset 16 px on each side.
     */
    private static final int PANEL_W = 280;

    private final OpenPOIScreenMsg data;
    /**
     * Copied from the message once; it picks between the pick-one layout and the three-button
     * layout.
     */
    private final boolean choose;
    /**
     * Stays set when rebuildWidgets() re-runs init(), so the expanded list survives the rebuild.
     */
    private boolean showRewards = false;
    /**
     * Index into data.rewards(); the first reward starts out selected. It is sent to the server
     * only in pick-one mode.
     */
    private int selectedReward = 0;

    // layout
    private int panelTop, panelLeft, panelH, rewardsY;

    /**
     * Its active flag comes from hasSacrifice as sent when the screen was opened, and it is not
     * rechecked while the screen is open.
     */
    private Button startButton;

    public POIScreen(OpenPOIScreenMsg data) {
        super(Component.literal(data.name()));
        this.data = data;
        this.choose = data.chooseOne();
    }

    /**
     * Wraps with the same width as render(), so the line count used for layout matches the lines
     * actually drawn at 11 px each.
     */
    private int descLines() {
        return font.split(data.description(), PANEL_W - 28).size();
    }

    @Override
    protected void init() {
        panelLeft = (this.width - PANEL_W) / 2;
        // Example: a two-line description gives 12+22+12+22+8+12+12+6 = 106, the offset where the
        // reward area or the threat line begins.
        int headerH = 12 + 22 + 12 + (descLines() * 11) + 8 + 12 + 12 + 6; // content height up to the reward area
        // Even an empty list reserves one 22 px row, matching the Math.max in render().
        int rewardRows = choose ? Math.max(1, data.rewards().size()) : 0;
        int rewardsBlock = choose ? (12 + rewardRows * 22 + 8) : 0;
        // Expanded list: 12 px header, 11 px per reward (at least one row, for the "none set"
        // text), 6 px gap. With 3 rewards this adds 51.
        int expanded = (!choose && showRewards) ? (12 + Math.max(1, data.rewards().size()) * 11 + 6) : 0;
        // The final 50 px covers the threat line (14) and the button strip. Example: 106 header
        // plus 3 pick rows (12+66+8 = 86) gives a panel height of 242.
        panelH = headerH + rewardsBlock + expanded + 14 + 32 + 4;
        panelTop = (this.height - panelH) / 2;
        // Same offsets as render() up to the "choose reward" header, plus 12, so the first reward
        // button sits just under that header.
        rewardsY = panelTop + 12 + 22 + 12 + descLines() * 11 + 8 + 12 + 18 + 12;

        // choose-one mode: one button per reward, the selected one is ticked
        if (choose) {
            for (int i = 0; i < data.rewards().size(); i++) {
                // The lambda needs an effectively final copy of the loop index.
                final int idx = i;
                ItemStack st = data.rewards().get(i);
                // The tick is baked into the label, so changing the selection must rebuild every
                // button.
                String lbl = (i == selectedReward ? "✔ " : "") + st.getCount() + "x " + st.getHoverName().getString();
                this.addRenderableWidget(Button.builder(Component.literal(lbl), b -> {
                    this.selectedReward = idx;
                    this.rebuildWidgets();
                }).bounds(panelLeft + 16, rewardsY + i * 22, PANEL_W - 32, 18).build());
            }
        }

        // Buttons sit 26 px above the panel's bottom edge, inside the 50 px reserved in panelH.
        int by = panelTop + panelH - 26;
        int cx = this.width / 2;
        if (choose) {
            // Two buttons centred on the screen: Start covers cx-122..cx-2 and Exit covers
            // cx+4..cx+122.
            this.startButton = Button.builder(Component.translatable("poiraids.screen.start_challenge"), b -> onStart())
                    .bounds(cx - 122, by, 120, 20).build();
            startButton.active = data.hasSacrifice();
            this.addRenderableWidget(startButton);
            this.addRenderableWidget(Button.builder(Component.translatable("poiraids.screen.exit"), b -> onClose())
                    .bounds(cx + 4, by, 118, 20).build());
        } else {
            // Three equal buttons: (280 - 32 - 12) / 3 = 78 px each, at bx, bx+84 and bx+168.
            int gap = 6, bw = (PANEL_W - 32 - gap * 2) / 3, bx = panelLeft + 16;
            this.startButton = Button.builder(Component.translatable("poiraids.screen.start"), b -> onStart())
                    .bounds(bx, by, bw, 20).build();
            startButton.active = data.hasSacrifice();
            this.addRenderableWidget(startButton);
            // The label follows the current toggle state. Clicking flips it and rebuilds, which
            // also grows or shrinks the panel.
            this.addRenderableWidget(Button.builder(Component.translatable("poiraids.screen." + (showRewards ? "hide_rewards" : "rewards")), b -> {
                this.showRewards = !this.showRewards;
                this.rebuildWidgets();
            }).bounds(bx + bw + gap, by, bw, 20).build());
            this.addRenderableWidget(Button.builder(Component.translatable("poiraids.screen.exit"), b -> onClose())
                    .bounds(bx + (bw + gap) * 2, by, bw, 20).build());
        }
    }

    private void onStart() {
        // Sends -1 in place of an index when not in pick-one mode. The name and pos let the server
        // identify the POI.
        Network.toServer(new StartChallengeMsg(data.name(), data.pos(), choose ? selectedReward : -1));
        this.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
        super.renderBackground(g, mx, my, pt);
        // Drawn here, after the vanilla background, so the panel sits behind the widgets and text
        // drawn later in render().
        g.fill(panelLeft, panelTop, panelLeft + PANEL_W, panelTop + panelH, 0xE6_12_0D_0C);
        g.renderOutline(panelLeft, panelTop, PANEL_W, panelH, 0xFF_B0_3A_2E);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Draws the background and widgets first, so the text below is painted on top.
        super.render(g, mx, my, pt);
        int cx = this.width / 2, left = panelLeft, y = panelTop + 12;

        g.drawCenteredString(font, Component.literal(data.name()).withStyle(ChatFormatting.BOLD), cx, y, 0xFF_B0_3A_2E);
        // Each y step must match the offsets summed in init() for headerH and rewardsY.
        y += 22;
        g.drawString(font, Component.translatable("poiraids.screen.challenge").withStyle(ChatFormatting.YELLOW), left + 14, y, 0xFFFFFF);
        y += 12;
        for (FormattedCharSequence line : font.split(data.description(), PANEL_W - 28)) {
            g.drawString(font, line, left + 18, y, 0xCFCFCF);
            y += 11;
        }
        y += 8;
        g.drawString(font, Component.translatable("poiraids.screen.sacrifice").withStyle(ChatFormatting.YELLOW), left + 14, y, 0xFFFFFF);
        y += 12;
        Component sac = Component.literal("1x ").append(data.sacrificeName()).append("  ")
                .append(data.hasSacrifice() ? Component.translatable("poiraids.screen.ready").withStyle(ChatFormatting.GREEN)
                        : Component.translatable("poiraids.screen.missing").withStyle(ChatFormatting.RED));
        g.drawString(font, sac, left + 18, y, 0xFFFFFF);
        y += 18;

        if (choose) {
            g.drawString(font, Component.translatable("poiraids.screen.choose_reward").withStyle(ChatFormatting.YELLOW), left + 14, y, 0xFFFFFF);
            // the reward buttons below this header are widgets; skip past them
            y = rewardsY + Math.max(1, data.rewards().size()) * 22 + 6;
        } else if (showRewards) {
            g.drawString(font, Component.translatable("poiraids.screen.rewards_header").withStyle(ChatFormatting.YELLOW), left + 14, y, 0xFFFFFF);
            y += 12;
            // An empty list still shows one line, which is why init() reserves at least one row.
            if (data.rewards().isEmpty()) {
                g.drawString(font, Component.translatable("poiraids.screen.none_set"), left + 18, y, 0x9F9F9F);
                y += 11;
            } else {
                for (ItemStack st : data.rewards()) {
                    g.drawString(font, Component.literal(" - " + st.getCount() + "x " + st.getHoverName().getString()), left + 18, y, 0xCFCFCF);
                    y += 11;
                }
            }
            y += 6;
        }

        // Drawn at whatever y the branches left. That lands in the 14 px slot that init() adds
        // after the header and the reward blocks.
        g.drawString(font, Component.translatable("poiraids.screen.threat",
                Component.translatable("poiraids.screen.threat_unknown").withStyle(ChatFormatting.DARK_RED)), left + 14, y, 0xFFFFFF);
    }

    /**
     * The game keeps running behind the screen.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
