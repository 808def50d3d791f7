/*
 * Runs the /poi command as the operator Admin in console sessions and checks the exact replies and
 * the later info dumps. Each test starts on a fresh run folder and aims with look before create,
 * new or an edit without a name. Errors print on one line tagged (error), so assertEquals on first
 * or of pins a whole reply. The tests cover each subcommand and set's settings with their bad
 * values. They also cover clear resetting settings and respawn replacing a guard's mobs. The last
 * test checks that non-operators can neither run nor complete the command.
 */
package com.valrivex.poiraids.command;

import static com.valrivex.poiraids.ConsoleSession.first;
import static com.valrivex.poiraids.ConsoleSession.of;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivex.poiraids.ConsoleSession;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class POICommandTest {
    @TempDir
    Path run;

    @Test
    void createBindsTheLookedAtBlockAndRefusesATakenNameOrNoBlock() throws Exception {
        String out = ConsoleSession.run(run, "look 0 80 2", "/poi create altar", "look 0 63 2", "/poi create altar",
                "/poi create altar");
        // The first create aims at 0 80 2 and finds no block to bind. The second create is
        // therefore the one that succeeds, and the third meets the taken name.
        assertEquals("[Admin] (error) Look directly at a block (within 6 blocks) to bind the POI.\n", first(out, "/poi create altar"));
        assertTrue(out.contains("[Admin] Created POI 'altar' at 0, 63, 2 in minecraft:overworld."), out);
        assertEquals("[Admin] (error) A POI named 'altar' already exists.\n", of(out, "/poi create altar"));
    }

    @Test
    void newAndEditOpenTheDesigner() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi new altar", "close", "/poi new altar", "/poi edit altar",
                "close", "look 0 80 0", "/poi edit", "close", "/poi edit nope");
        // The second new of the same name is refused, so only the first one opened the designer.
        assertTrue(of(out, "/poi new altar").contains("A POI named 'altar' already exists."), out);
        assertTrue(first(out, "/poi new altar").contains("screen DesignerScreen"), out);
        assertTrue(of(out, "/poi edit altar").contains("text \"Bound to 0, 63, 2\""), out);
        // Looking at nothing, edit opens the picker.
        assertTrue(of(out, "/poi edit").contains("text \"Your POIs\""), out);
        // With a name given, edit does not fall back to the picker; an unknown name is an error.
        assertEquals("[Admin] (error) No POI named 'nope'.\n", of(out, "/poi edit nope"));
    }

    @Test
    void listInfoAndDelete() throws Exception {
        String out = ConsoleSession.run(run, "/poi list", "look 0 63 2", "/poi create altar", "/poi set altar mode boss",
                "/poi list", "/poi info altar", "/poi delete altar", "/poi delete altar", "/poi info altar");
        assertTrue(first(out, "/poi list").contains("No POIs defined yet."), out);
        assertTrue(of(out, "/poi list").contains("[Admin] POIs (1):\n[Admin]  - altar @ 0, 63, 2 [minecraft:overworld]"), out);
        // Switching to boss mode shows the boss defaults: ravager, the POI's name as boss name, a
        // 10 s delay and last hit off.
        assertTrue(first(out, "/poi info altar").contains("mode=BOSS, boss=minecraft:ravager, bossName=(POI name), delay=10s, lastHit=OFF"), out);
        assertTrue(first(out, "/poi delete altar").contains("Deleted POI 'altar'."), out);
        assertEquals("[Admin] (error) No POI named 'altar'.\n", of(out, "/poi delete altar"));
        // After delete, info answers No such POI, a different wording from delete's No POI named.
        assertEquals("[Admin] (error) No such POI.\n", of(out, "/poi info altar"));
    }

    @Test
    void setStoresEachSettingAndRefusesBadValues() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create altar",
                "/poi set altar radius 20 4", "/poi set altar duration 60", "/poi set altar interval 5",
                "/poi set altar enemies 0", "/poi set altar sacrifice minecraft:emerald", "/poi set altar items iron_ingot:2,diamond:5",
                "/poi set altar reward diamond 3", "/poi set altar enemy husk", "/poi set altar cooldown 90000",
                "/poi set altar victory Well done", "/poi set altar rewardmode one", "/poi set altar mode boss",
                "/poi set altar difficulty health 250", "/poi set altar difficulty strength 50", "/poi set altar difficulty minions on",
                "/poi set altar boss warden", "/poi set altar bossname Old One", "/poi set altar spawnmessage Run:",
                "/poi set altar bossdelay 0", "/poi set altar lasthit on", "/poi set altar message Hello there",
                "/poi info altar",
                "/poi set altar radius 0 5", "/poi set altar items minecraft:diamond:3", "/poi set altar items stick:2",
                "/poi set altar sacrifice dirtt", "/poi set altar boss nothing", "/poi set nope duration 5");
        // 90000 s is 25 hours, shown as 1d 1h.
        assertTrue(of(out, "/poi set altar cooldown 90000").contains("retrigger cooldown set to 90000s real-world (1d 1h)"), out);
        assertTrue(of(out, "/poi set altar items iron_ingot:2,diamond:5").contains("Produce 2x Iron Ingot, 5x Diamond within 60 seconds."), out);
        String info = of(out, "/poi info altar");
        // enemies 0 is accepted, but radius 0 below is refused by the argument's lower bound of 1.
        assertTrue(info.contains("radius=20x4, duration=60s, interval=5s, enemies=0, sacrifice=Emerald, cooldown=90000s"), info);
        assertTrue(info.contains("mode=BOSS, boss=minecraft:warden, bossName=Old One, delay=0s, lastHit=ON, spawnMsg=\"Run:\""), info);
        // enemy husk adds to the pool, which already held zombie; it does not replace it.
        assertTrue(info.contains("rewards=1 [ONE], enemyPool=[minecraft:zombie, minecraft:husk]"), info);
        assertTrue(info.contains("difficulty=250% health / 50% strength (boss and minions)"), info);
        assertTrue(info.contains("message: Hello there\n  victory: Well done"), info);
        assertTrue(of(out, "/poi set altar radius 0 5").contains("Integer must not be less than 1, found 0"), out);
        // A namespaced id plus an amount has one colon too many for the item:amount format.
        assertTrue(of(out, "/poi set altar items minecraft:diamond:3").contains("Bad spec 'minecraft:diamond:3', use item:amount,item:amount."), out);
        // A well-formed spec can still fail when the item is looked up.
        assertTrue(of(out, "/poi set altar items stick:2").contains("Unknown item: minecraft:stick"), out);
        assertTrue(of(out, "/poi set altar sacrifice dirtt").contains("(error) Unknown item 'minecraft:dirtt'"), out);
        assertTrue(of(out, "/poi set altar boss nothing").contains("(error) Can't find element 'minecraft:nothing'"), out);
        assertEquals("[Admin] (error) No such POI.\n", of(out, "/poi set nope duration 5"));
    }

    @Test
    void clearPutsEachSettingBackToItsDefault() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create altar",
                "/poi set altar radius 20 4", "/poi set altar enemy husk", "/poi set altar reward diamond 3",
                "/poi set altar difficulty health 300", "/poi set altar bossname Old One", "/poi set altar message Hi",
                "/poi set altar radius clear", "/poi set altar enemy clear", "/poi set altar reward clear",
                "/poi set altar difficulty clear", "/poi set altar bossname clear", "/poi set altar message clear",
                "/poi set altar mode boss", "/poi info altar");
        // Clearing the enemy pool empties it and tells how to add one back.
        assertTrue(of(out, "/poi set altar enemy clear").contains("enemy pool cleared. Add at least one with /poi set altar enemy <id>"), out);
        String info = of(out, "/poi info altar");
        // clear restores the 16x8 radius and the POI-name boss name. The enemy pool stays empty
        // and is not refilled.
        assertTrue(info.contains("radius=16x8") && info.contains("bossName=(POI name)") && info.contains("rewards=0 [ALL], enemyPool=[]"), info);
        // difficulty clear puts both multipliers back to 100% with minions off; message clear
        // removes the message line from info.
        assertTrue(info.contains("difficulty=100% health / 100% strength (boss only)") && !info.contains("message:"), info);
    }

    @Test
    void respawnClearsTheTaggedMobsAndAFreshBossRises() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create g", "/poi set g enemies 1", "/poi set g mode guard",
                "wait 2", "mobs", "/poi respawn g", "mobs", "wait 2", "mobs", "/poi respawn nope");
        // After two seconds the guard is armed; enemies 1 gives the boss plus one minion, two
        // lines.
        String before = first(out, "mobs");
        assertEquals(2, before.lines().count(), before);
        assertTrue(of(out, "/poi respawn g").contains("g: cleared, a fresh boss rises in a moment."), out);
        String after = of(out, "mobs");
        assertTrue(after.contains("minecraft:ravager \"g\" [poiraids_gboss_g] 100/100"), after);
        // No line of the first listing may appear again, so the boss and the minion must both be
        // new.
        assertTrue(before.lines().noneMatch(after::contains), "fresh mobs, not the old ones: " + out);
        assertTrue(of(out, "/poi respawn nope").startsWith("[Admin] (error) No such POI.\n"), out);
    }

    @Test
    void onlyOperatorsSeeThePoiCommand() throws Exception {
        // deop and op act on Admin, so the same /poi list is first refused and then answered.
        String out = ConsoleSession.run(run, "join Bob", "as Bob /poi list", "as Bob tab /poi ", "deop", "/poi list", "op",
                "/poi list");
        assertTrue(of(out, "as Bob /poi list").contains("[Bob] (error) Unknown command"), out);
        assertEquals("no suggestions\n", of(out, "as Bob tab /poi "));
        assertTrue(of(out, "deop").contains("Made Admin no longer a server operator"), out);
        // first matches only a plain /poi list echo, not Bob's as Bob one, so this is the list
        // right after deop.
        assertTrue(first(out, "/poi list").contains("[Admin] (error) Unknown command"), out);
        assertTrue(of(out, "/poi list").contains("No POIs defined yet."), out);
    }
}
