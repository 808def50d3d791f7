/*
 * Drives whole console sessions through ConsoleSession.run, and checks the printed text and the
 * files left in the run folder. Each run starts the server on a temporary run folder, feeds the
 * lines, then stops and saves. One test checks startup, the stop line and the default config the
 * mod writes. One runs two sessions on the same folder, so the second reads what the first saved.
 * One writes a config before startup and follows its values into a new POI and a raid.
 */
package com.valrivex.poiraids;

import static com.valrivex.poiraids.ConsoleSession.of;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path run;

    @Test
    void startsWritesTheConfigAndStops() throws Exception {
        // A status line follows stop, yet the output must still end with the save line, so
        // whatever that status prints cannot come after it.
        String out = ConsoleSession.run(run, "status", "stop", "status");
        assertTrue(out.contains("Loaded mod poiraids"), out);
        assertTrue(out.contains("Admin at 0.5 64.0 0.5 in minecraft:overworld, holding nothing"), out);
        assertTrue(out.endsWith("Server stopped; saved\n"), out);
        String config = Files.readString(run.resolve("config/poiraids-common.toml"));
        assertTrue(config.contains("enemy_count = 8") && config.contains("announce_as_title = true"), config);
    }

    @Test
    void aPoiIsKeptAcrossARestart() throws Exception {
        // This session only binds and configures the POI; its stop and save write the data file
        // checked next.
        ConsoleSession.run(run, "look 0 63 2", "/poi create altar", "/poi set altar reward diamond 3");
        assertTrue(Files.exists(run.resolve("world/data/poiraids_pois.dat")));
        String out = ConsoleSession.run(run, "/poi list", "/poi info altar");
        assertTrue(of(out, "/poi list").contains(" - altar @ 0, 63, 2 [minecraft:overworld]"), out);
        assertTrue(of(out, "/poi info altar").contains("rewards=1 [ALL]"), out);
    }

    @Test
    void configValuesReachNewPoisAndOutOfRangeReadsAsDefault() throws Exception {
        Path config = run.resolve("config/poiraids-common.toml");
        Files.createDirectories(config.getParent());
        // A radius_horizontal of 9999 is out of range, so the info check below expects the width
        // to read as 16.
        Files.writeString(config, "[defaults]\nenemy_count = 3\nradius_horizontal = 9999\n[raids]\nannounce_as_title = false\n");
        String out = ConsoleSession.run(run, "look 0 63 2", "/poi create altar", "/poi info altar",
                "/poi set altar duration 1", "/poi set altar cooldown 0", "give nether_star", "use", "press Start", "wait 2");
        assertTrue(of(out, "/poi info altar").contains("radius=16x8, duration=15s, interval=3s, enemies=3"), out);
        // announce_as_title = false: the announcements come as chat lines, not titles.
        assertTrue(of(out, "press Start").contains("[Admin] altar has awakened!\n[Admin] Started by Admin"), out);
        // With duration 1 and cooldown 0 set by command, two seconds of waiting are enough for the
        // raid to be won.
        assertTrue(of(out, "wait 2").contains("[Admin] altar has been conquered!"), out);
    }
}
