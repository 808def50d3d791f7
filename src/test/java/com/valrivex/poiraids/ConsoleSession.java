package com.valrivex.poiraids;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

import standin.Console;
import standin.HostLauncher;

/** Runs the mod the way the start command does: the host's console, fed with lines, then stop. */
public final class ConsoleSession {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
    public final MinecraftServer server;
    private final Console console;

    private ConsoleSession(Path runDir) throws Exception {
        server = HostLauncher.start(runDir, out);
        console = new Console(server);
    }

    /** Starts on the run folder, feeds the lines, stops and saves; returns everything the console printed. */
    public static String run(Path runDir, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        HostLauncher.run(runDir, new BufferedReader(new StringReader(String.join("\n", lines))), out, true);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** A session left open between batches of lines, for tests that look at the world or let real time pass. */
    public static ConsoleSession start(Path runDir) throws Exception {
        return new ConsoleSession(runDir);
    }

    public ConsoleSession lines(String... lines) {
        for (String line : lines) {
            out.println("> " + line);
            console.handle(line);
        }
        return this;
    }

    public String stop() {
        HostLauncher.stop(server);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** What the last run of the console line printed, up to the next line's echo. */
    public static String of(String output, String line) {
        return printedAt(output, output.lastIndexOf("> " + line + "\n"), line);
    }

    /** What the first run of the console line printed. */
    public static String first(String output, String line) {
        return nth(output, line, 1);
    }

    /** What the n-th run (from 1) of the console line printed. */
    public static String nth(String output, String line, int n) {
        int at = -1;
        for (int i = 0; i < n; i++) at = output.indexOf("> " + line + "\n", at + 1);
        return printedAt(output, at, line);
    }

    private static String printedAt(String output, int at, String line) {
        if (at < 0) throw new AssertionError("line not run: " + line + "\n" + output);
        String rest = output.substring(at + line.length() + 3);
        int next = rest.indexOf("\n> ");
        if (next < 0) next = rest.indexOf("\nServer stopped; saved");
        return next < 0 ? rest : rest.substring(0, next + 1);
    }
}
