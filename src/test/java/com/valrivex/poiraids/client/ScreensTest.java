/*
 * Checks the player screens through console lines. use opens a POI's screen, and press, type,
 * slide, click and enter act on its widgets. The output of a line is a dump of the screen's texts,
 * buttons (with position, size and active state), sliders and boxes. Each test runs one session on
 * a fresh folder. first, nth and of pick out one run of a line that repeats, such as use or press
 * Start. The tests cover the start screen and its refusals, the designer opened by sneak use or
 * /poi edit, and edits the server refuses.
 */
package com.valrivex.poiraids.client;

import static com.valrivex.poiraids.ConsoleSession.first;
import static com.valrivex.poiraids.ConsoleSession.nth;
import static com.valrivex.poiraids.ConsoleSession.of;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrivex.poiraids.ConsoleSession;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {
    @TempDir
    Path run;

    @Test
    void theStartScreenShowsTheChallengeAndItsStartReachesTheServer() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create altar", "/poi set altar reward diamond 3",
                "/poi set altar reward emerald 1", "use", "press Start", "close", "give nether_star 2", "use", "press Rewards",
                "press Start", "use", "press Start", "tp 30 64 0", "/poi set altar rewardmode one", "tp 0.5 64 0.5", "use");
        // The first use comes before any nether star is given, so the star reads as Missing and
        // Start is drawn inactive.
        String missing = first(out, "use");
        assertTrue(missing.contains("text \"Survive the raid for 15 seconds.\"") && missing.contains("1x Nether Star  Missing"), out);
        assertTrue(missing.contains("button \"Start\" 196 226 78 20 inactive"), out);
        assertTrue(first(out, "press Start").contains("press: Start is not active"), out);
        assertTrue(of(out, "press Rewards").contains("text \" - 3x Diamond\"") && of(out, "press Rewards").contains("button \"Hide rewards\""), out);
        // The second press Start comes after the stars were given, so it starts the raid; the
        // first was refused as inactive.
        String started = nth(out, "press Start", 2);
        assertTrue(started.contains("[Admin] (title) altar has awakened!") && started.contains("[Admin] screen closed"), out);
        // The second start, while the first raid runs, is refused by the server.
        assertTrue(of(out, "press Start").contains("[Admin] (action bar) A raid is already underway here."), out);
        // The last use comes after rewardmode one and the trip back into range, so each reward is
        // a button, the first is ticked and the start button reads Start Challenge.
        String pickOne = of(out, "use");
        assertTrue(pickOne.contains("button \"✔ 3x Diamond\"") && pickOne.contains("button \"1x Emerald\"")
                && pickOne.contains("button \"Start Challenge\""), out);
    }

    /**
     * Everything from the first echo of the line to the end of the output, whereas of stops at the
     * next echo. If the line never ran, indexOf gives -1 and substring throws.
     */
    private static String after(String out, String line) {
        return out.substring(out.indexOf("> " + line + "\n"));
    }

    @Test
    void startRefusalsPrint() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create altar", "give nether_star 3", "use", "tp 20 64 0",
                "press Start", "tp 0.5 64 0.5", "use", "press Start", "wait 20", "use", "press Start");
        // The first press Start is made from 20 blocks out. The last comes after the first raid
        // has ended, so it meets the cooldown instead.
        assertTrue(first(out, "press Start").contains("(action bar) You are too far away to start this raid."), out);
        assertTrue(of(out, "press Start").contains("(action bar) You can start this raid again in 23h 59m."), out);
    }

    @Test
    void theDesignerSendsEachEditAndShowsTheServersAnswer() throws Exception {
        // The long script visits every designer tab on the POI named other. Only the final info
        // dump shows which edits reached the server.
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create altar", "/poi create other", "close",
                "sneak use", "press The place", "press Delete this POI", "press Done", "/poi edit", "press The place", "close",
                "look 0 80 0", "/poi edit", "press other", "press The place", "press +", "press 1 hour", "press 8", "type 12", "enter",
                "press Survive the Timer",
                "press Who attacks", "press (type a mob)", "type rav", "press Ravager", "press Zombie",
                "press The boss", "press (type a mob)", "type ske", "enter",
                "press How hard", "slide Health 50", "press Applies to: boss only",
                "press The spoils",
                "give diamond 5", "press Add held item", "press +", "press They get it all",
                "press What it says", "click 300 110", "type Welcome!", "enter",
                "close", "/poi info other");
        // sneak use as an op opens the designer on the POI itself.
        assertTrue(first(out, "sneak use").contains("text \"Bound to 0, 63, 2\""), out);
        assertTrue(of(out, "press Delete this POI").contains("button \"Click again to delete\""), out);
        assertTrue(of(out, "press other").contains("text \"other\" 112 58"), out);
        assertTrue(of(out, "press 1 hour").contains("Cooldown 1 hour."), out);
        assertTrue(of(out, "enter").contains("Greeting saved."), out);
        assertTrue(of(out, "press Ravager").contains("text \"Added Ravager.\""), out);
        assertTrue(of(out, "press Zombie").contains("text \"Removed.\""), out);
        assertTrue(of(out, "slide Health 50").contains("slider \"Health: 525%\""), out);
        String info = of(out, "/poi info other");
        // 17x12 comes from the + press on the default width of 16 and from the box showing 8
        // retyped as 12. The 1 hour button gives cooldown=3600s.
        assertTrue(info.contains("radius=17x12") && info.contains("cooldown=3600s") && info.contains("mode=BOSS, boss=minecraft:skeleton"), info);
        assertTrue(info.contains("rewards=1 [ONE], enemyPool=[minecraft:ravager]") && info.contains("difficulty=525% health / 100% strength (boss and minions)"), info);
        assertTrue(info.contains("message: Welcome!"), info);
        // Uses after rather than of, because the Now 6. reply follows the later + press, not Add
        // held item itself.
        assertTrue(after(out, "press Add held item").contains("Now 6."), out);
    }

    @Test
    void aRefusedEditShowsTheErrorAndKeepsTheValue() throws Exception {
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi new altar", "press The place", "press 16", "type 999", "enter",
                "/poi info altar", "join Bob", "as Bob /poi info altar", "/poi set altar items diamond:2", "/poi edit altar",
                "press What it says", "press minecraft:diamond 2", "type emerald 3, nosuch 1", "enter", "/poi info altar");
        // The first enter submits 999 as the radius. The server refuses it, the box still shows 16
        // and the info that follows still reads 16x8.
        String refused = first(out, "enter");
        assertTrue(refused.contains("text \"Pick a number from 1 to 256.\"") && refused.contains("box \"16\""), out);
        assertTrue(of(out, "/poi info altar").contains("radius=16x8"), out);
        // Bob is not an operator, so his /poi line must open no screen for him.
        assertFalse(out.contains("[Bob] screen"), out);
        // A challenge line with a bad entry changes nothing, not even the entries before it.
        assertTrue(of(out, "enter").contains("text \"No item called nosuch.\""), out);
        // Only the last enter carries the bad item list; the info still shows the two diamonds set
        // by command before it.
        assertTrue(of(out, "/poi info altar").contains("altar: Produce 2x Diamond within"), out);
    }
}
