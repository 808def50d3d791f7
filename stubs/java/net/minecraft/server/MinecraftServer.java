// Stand-in for Minecraft MinecraftServer: the three levels, the players, the tick counter and the task queue.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final IEventBus eventBus;
    private final PrintStream console;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    /** Creates the overworld, the_nether and the_end; each keeps its saved data under its own data folder. */
    public MinecraftServer(Path worldDir, IEventBus eventBus, PrintStream console) {
        this.eventBus = eventBus;
        this.console = console;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldDir.resolve("data"), 1));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldDir.resolve("DIM-1/data"), 2));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldDir.resolve("DIM1/data"), 3));
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Queues work for the main thread; it runs at the next runPendingTasks. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runPendingTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    /** One game tick: the tick event, queued work, then each client's screen tick. */
    public void tickServer() {
        tickCount++;
        eventBus.post(new ServerTickEvent.Post(this));
        runPendingTasks();
        for (ServerPlayer p : playerList.getPlayers()) p.client().tick();
        runPendingTasks();
    }

    public void saveAllChunks() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }

    /** A line on the server console. */
    public void print(String line) {
        console.println(line);
    }
}
