/*
 * Plays whole raids through console sessions and checks spawns, announcements and payouts.
 * timerRaid builds the shared setup for a short timer raid, and session adds each test's own lines
 * before a single run. The tests cover winning a timer raid by waiting and losing it by leaving.
 * They also cover the ALL, ONE and CHANCE reward modes, a boss raid with scaled difficulty, and
 * last-hit looting by a second player.
 */
package com.valrivex.poiraids.raid;

import static com.valrivex.poiraids.ConsoleSession.first;
import static com.valrivex.poiraids.ConsoleSession.of;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivex.poiraids.ConsoleSession;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RaidTest {
    @TempDir
    Path run;

    /** Lines that bind a timer POI "altar" at 0 63 2 with a 5 s raid, 2 enemies, no cooldown, and start it. */
    private static List<String> timerRaid(String... setup) {
        // Cooldown 0 lets one session start the same POI several times. The setup lines come
        // before the star is given, so they apply to the raid that press Start begins.
        List<String> lines = new ArrayList<>(List.of("look 0 63 2", "/poi create altar", "/poi set altar duration 5",
                "/poi set altar enemies 2", "/poi set altar interval 1", "/poi set altar cooldown 0"));
        lines.addAll(List.of(setup));
        lines.addAll(List.of("give nether_star", "use", "press Start"));
        return lines;
    }

    private String session(List<String> lines, String... more) throws Exception {
        List<String> all = new ArrayList<>(lines);
        all.addAll(List.of(more));
        return ConsoleSession.run(run, all.toArray(new String[0]));
    }

    @Test
    void aTimerRaidKeepsItsEnemiesUpAndIsWonByWaitingOutTheDuration() throws Exception {
        String out = session(timerRaid("/poi set altar reward diamond 3", "/poi set altar victory Held!"),
                "tick", "mobs", "attack zombie", "mobs", "wait 1", "mobs", "wait 5", "mobs", "inv");
        // Right after the start, both enemies are zombies.
        assertEquals(2, first(out, "mobs").lines().filter(l -> l.contains("minecraft:zombie")).count(), out);
        // Once one zombie is attacked the list drops to one line. A second later, with interval 1,
        // the raid has brought it back up to two.
        assertEquals(1, ConsoleSession.nth(out, "mobs", 2).lines().count(), out);
        assertEquals(2, ConsoleSession.nth(out, "mobs", 3).lines().count(), out);
        assertTrue(of(out, "wait 5").contains("[Admin] (title) Held!\n") && of(out, "wait 5").contains("Admin claimed the spoils."), out);
        // A won raid leaves no mobs behind.
        assertEquals("no entities\n", of(out, "mobs"));
        assertEquals("slot 0: 3x Diamond\n", of(out, "inv"));
    }

    @Test
    void aTimerRaidIsLostByWalkingOut() throws Exception {
        // tp 30 64 0 is outside the radius, and the tick lets the raid notice and fail with no
        // payout.
        String out = session(timerRaid("/poi set altar reward diamond 3"), "wait 1", "tp 30 64 0", "tick", "mobs", "inv");
        assertTrue(of(out, "tick").contains("[Admin] The raid at altar failed: the challenger left the area."), out);
        assertEquals("no entities\n", of(out, "mobs"));
        assertEquals("inventory empty\n", of(out, "inv"));
    }

    @Test
    void oneModePaysTheRewardPickedOnTheScreen() throws Exception {
        String out = session(List.of("look 0 63 2", "/poi create altar", "/poi set altar duration 1", "/poi set altar enemies 0",
                "/poi set altar reward diamond 3", "/poi set altar reward emerald 2", "/poi set altar rewardmode one",
                "give nether_star", "use", "press 2x Emerald", "press Start Challenge", "wait 2", "inv"));
        // Pressing a reward button ticks it, and the raid started afterwards pays only that
        // reward.
        assertTrue(of(out, "press 2x Emerald").contains("button \"✔ 2x Emerald\""), out);
        assertEquals("slot 0: 2x Emerald\n", of(out, "inv"));
    }

    @Test
    void allModeFillsTheInventoryAndDropsTheRestAtThePoi() throws Exception {
        // 2304 stone is 36 stacks of 64, which fills the inventory, so both ALL rewards drop as
        // items at the POI.
        String out = session(timerRaid("/poi set altar enemies 0", "/poi set altar reward diamond 3", "/poi set altar reward emerald 2"),
                "give stone 2304", "wait 6", "mobs");
        String drops = of(out, "mobs");
        assertTrue(drops.contains("minecraft:item \"3x Diamond\"") && drops.contains("minecraft:item \"2x Emerald\""), out);
        // Drops sit over the block centre just above the POI block at 0 63 2, at 0.5 64.5 2.5.
        assertTrue(drops.contains(" 0.5 64.5 2.5"), drops);
    }

    @Test
    void chanceModeEitherPaysOneRewardOrSaysTheSpoilsAreLost() throws Exception {
        String out = session(timerRaid("/poi set altar enemies 0", "/poi set altar reward diamond 3",
                "/poi set altar rewardmode chance", "/poi set altar duration 1"), "wait 2", "inv",
                "give nether_star", "use", "press Start", "wait 2", "inv",
                "give nether_star", "use", "press Start", "wait 2", "inv");
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences.
        int claimed = out.split("Admin claimed the spoils", -1).length - 1;
        int lost = out.split("Admin found no spoils this time", -1).length - 1;
        assertEquals(3, claimed + lost, out);
        // Each of the three wins pays 3 diamonds or nothing, and the paid diamonds stack in slot
        // 0; for example, two claims read 6x Diamond.
        assertEquals(claimed == 0 ? "inventory empty\n" : "slot 0: " + (3 * claimed) + "x Diamond\n", of(out, "inv"));
    }

    @Test
    void aBossRaidCountsDownRaisesTheBossWithItsDifficultyAndIsWonByTheKill() throws Exception {
        String out = session(List.of("look 0 63 2", "/poi create altar", "/poi set altar mode boss", "/poi set altar bossdelay 2",
                "/poi set altar enemies 1", "/poi set altar difficulty health 150", "/poi set altar difficulty minions on",
                "/poi set altar bossname Brute", "/poi set altar reward diamond 2", "give nether_star", "use", "press Start",
                "wait 1", "status", "wait 4", "mobs", "attack Brute 50", "tick", "status", "attack Brute", "wait 1", "inv"));
        // With bossdelay 2, the countdown reads 0:01 after one second.
        assertTrue(first(out, "wait 1").contains("(boss bar) Boss Spawns in: 0:01"), out);
        // This status comes after the 50-point hit: 100 of 150 health is shown as 67%.
        assertTrue(of(out, "status").contains("boss bar: ☠ Brute 67% PURPLE"), out);
        String mobs = of(out, "mobs");
        // health 150 raises the ravager to 150 and, with minions on, the zombie to 30.
        assertTrue(mobs.contains("minecraft:ravager \"Brute\" 150/150 0.5 64.0 2.5"), mobs);
        assertTrue(mobs.contains("minecraft:zombie 30/30"), mobs);
        assertTrue(of(out, "attack Brute 50").contains("Admin attacks Brute: 100/150 health left"), out);
        assertTrue(of(out, "wait 1").contains("(title) altar has been conquered!"), out);
        assertEquals("slot 0: 2x Diamond\n", of(out, "inv"));
    }

    @Test
    void withLastHitASecondPlayersKillTakesTheLootAndTheStealIsAnnounced() throws Exception {
        String out = session(List.of("look 0 63 2", "/poi create altar", "/poi set altar mode boss", "/poi set altar bossdelay 0",
                "/poi set altar enemies 0", "/poi set altar lasthit on", "/poi set altar reward diamond 2", "join Bob",
                "give nether_star", "use", "press Start", "wait 3", "as Bob attack ravager", "wait 1", "inv", "as Bob inv"));
        // With last hit on, Bob's kill takes the loot, and both players are told of the steal.
        assertTrue(of(out, "wait 1").contains("[Bob] (subtitle) Bob stole the spoils!"), out);
        assertTrue(of(out, "wait 1").contains("[Admin] (subtitle) Bob stole the spoils!"), out);
        assertEquals("inventory empty\n", of(out, "inv"));
        assertEquals("slot 0: 2x Diamond\n", of(out, "as Bob inv"));
    }
}
