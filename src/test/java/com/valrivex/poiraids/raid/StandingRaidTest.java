/*
 * Checks POIs whose mobs stand without a started raid. Guard mode arms when a player comes near
 * and rearms after its champion dies. World boss mode raises its boss on its own, far from any
 * player. Mobs carry tags built from a prefix and the POI name, seen in the mob listings. Two
 * tests keep a session open with ConsoleSession.start, so they can sleep in real time or read the
 * world after stop. The others check that POI blocks resist breaking and explosions.
 */
package com.valrivex.poiraids.raid;

import static com.valrivex.poiraids.ConsoleSession.first;
import static com.valrivex.poiraids.ConsoleSession.nth;
import static com.valrivex.poiraids.ConsoleSession.of;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivex.poiraids.ConsoleSession;

import java.nio.file.Path;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StandingRaidTest {
    @TempDir
    Path run;

    @Test
    void aGuardArmsPaysItsSlayerRearmsAndIsAdoptedNotDoubled() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create g", "/poi set g mode guard", "/poi set g enemies 2",
                "/poi set g cooldown 0", "/poi set g reward emerald 1", "/poi set g message Halt!", "wait 2", "mobs", "use",
                "tp 200 64 200", "wait 2", "tp 0.5 64 0.5", "wait 2", "mobs", "attack g", "wait 2", "inv", "mobs");
        // The first wait 2 is spent at the POI, so the guard arms and announces itself.
        assertTrue(first(out, "wait 2").contains("[Admin] (subtitle) Slay their champion to claim the spoils.\n[Admin] (title) g is guarded!"), out);
        String armed = first(out, "mobs");
        assertTrue(armed.contains("minecraft:ravager \"g\" [poiraids_gboss_g] 100/100 0.5 64.0 2.5"), armed);
        assertEquals(2, armed.lines().filter(l -> l.contains("[poiraids_gminion_g]")).count(), armed);
        // use on a guarded POI prints its message and the guard notice, not the start screen.
        assertEquals("[Admin] Halt!\n[Admin] Guardians hold this ground. Slay their champion to claim the spoils.\n", of(out, "use"));
        // Back in range: the standing boss is adopted, not announced or doubled.
        assertFalse(nth(out, "wait 2", 3).contains("is guarded"), out);
        // The listing after the return equals the first, so no second boss or extra minions were
        // spawned.
        assertEquals(armed, nth(out, "mobs", 2));
        assertTrue(of(out, "wait 2").contains("Admin claimed the spoils.") && of(out, "wait 2").contains("(title) g is guarded!"), out);
        assertEquals("slot 0: 1x Emerald\n", of(out, "inv"));
        // After the kill the guard rearms, giving three mob lines: a new boss and two minions.
        assertEquals(3, of(out, "mobs").lines().filter(l -> l.contains(" minecraft:")).count(), out);
    }

    @Test
    void aWorldBossRisesFarAwayStandsUnloadedAndIsAnnouncedWhenSlain() throws Exception {
        ConsoleSession session = ConsoleSession.start(run).lines("look 0 63 2", "/poi create wb", "/poi set wb boss warden",
                "/poi set wb bossname Old One", "/poi set wb enemies 0", "/poi set wb cooldown 1", "/poi set wb reward diamond 5",
                "tp 500 64 500", "/poi set wb mode worldboss", "wait 2", "wait 10", "mobs", "tp 0.5 64 0.5", "wait 2",
                "attack Old One", "wait 1", "inv", "wait 2", "mobs");
        // The one-second cooldown counts real time, so the test sleeps past it before the next
        // wait.
        Thread.sleep(1100);
        String out = session.lines("wait 2", "mobs").stop();
        assertTrue(first(out, "wait 2").contains("[Admin] (subtitle) At wb (0 63 2)\n[Admin] (title) Old One has risen!"), out);
        // The boss rose at the POI while the player stood at 500 64 500, so its chunk is listed as
        // unloaded.
        assertTrue(first(out, "mobs").contains("minecraft:warden \"Old One\" [poiraids_wboss_wb] 500/500 0.5 64.0 2.5 (unloaded)"), out);
        assertTrue(of(out, "wait 1").contains("(subtitle) Admin slew it. It returns in 1 second.\n[Admin] (title) Old One has fallen!"), out);
        assertEquals("slot 0: 5x Diamond\n", of(out, "inv"));
        assertEquals("no entities\n", nth(out, "mobs", 2));
        // Once the cooldown has passed in real time, it rises again.
        assertTrue(of(out, "wait 2").contains("Old One has risen!"), out);
        assertTrue(of(out, "mobs").contains("minecraft:warden \"Old One\""), out);
    }

    @Test
    void aWorldBossKilledWithNoRaidActiveStillCounts() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create wb", "/poi set wb enemies 0", "/poi set wb cooldown 60",
                "/poi set wb mode worldboss", "wait 2", "tp 500 64 500", "wait 2", "tp 0.5 64 0.5", "attack ravager", "wait 2",
                "/poi edit wb", "press The place");
        // The raid ended quietly when the area unloaded; the kill lands before the next check adopts the boss.
        assertTrue(of(out, "attack ravager").contains("(subtitle) Admin slew it. It returns in 1 minute."), out);
        // The kill starts the one-minute cooldown, so the boss does not rise again within the next
        // two seconds.
        assertFalse(of(out, "wait 2").contains("risen"), out);
        // The designer opens on the tab it last showed; The place shows when the boss returns.
        assertTrue(out.substring(out.lastIndexOf("> /poi edit wb")).contains("text \"wb returns in "), out);
    }

    @Test
    void poiBlocksSurviveBreakingAndExplosions() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create altar", "break 0 63 2", "break 1 63 2",
                "explode 0 63 2 1", "look 0 63 2", "use");
        // Breaking the POI block is cancelled, while its neighbour breaks as usual.
        assertEquals("break 0, 63, 2: cancelled, stone stays\n", of(out, "break 0 63 2"));
        assertEquals("break 1, 63, 2: stone broken\n", of(out, "break 1 63 2"));
        // The explosion spares only the POI block.
        assertEquals("explode 0, 63, 2 r1.0: 4 blocks destroyed, 1 spared\n", of(out, "explode 0 63 2 1"));
        assertTrue(of(out, "use").contains("screen POIScreen \"altar\""), out);
    }

    @Test
    void stopCancelsATimerRaidAndLeavesAGuardStanding() throws Exception {
        ConsoleSession session = ConsoleSession.start(run).lines("look 0 63 2", "/poi create altar", "/poi set altar enemies 1",
                "look 0 63 -2", "/poi create g", "/poi set g mode guard", "/poi set g enemies 1", "give nether_star",
                "look 0 63 2", "use", "press Start", "wait 2");
        // Before stop the overworld holds three entities while the timer raid and the guard are
        // both up.
        assertEquals(3, session.server.overworld().getAllEntities().size());
        String out = session.stop();
        assertTrue(out.contains("[Admin] The raid at altar was cancelled.\n"), out);
        // After stop exactly the two guard-tagged entities remain, one fewer than before, so stop
        // removed the raid's mob and left the guard.
        assertEquals(2, session.server.overworld().getAllEntities().stream().map(Entity::getTags)
                .filter(t -> t.contains("poiraids_gboss_g") || t.contains("poiraids_gminion_g")).count());
        assertEquals(2, session.server.overworld().getAllEntities().size());
    }
}
