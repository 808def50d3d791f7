// Stand-in for the NeoForge server launcher: starts the mod on the stand-in host and reads console lines until stop.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class HostLauncher {
    /** Packages of the stand-in host, which are never scanned for mod classes. */
    private static final List<String> HOST_PACKAGES = List.of("net/minecraft/", "com/mojang/", "net/neoforged/", "standin/");

    private HostLauncher() {}

    /** The start command: one optional argument, the run folder (default run/). */
    public static void main(String[] args) throws Exception {
        Path runDir = Paths.get(args.length > 0 ? args[0] : "run");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        run(runDir, in, System.out, System.console() == null);
    }

    /** Starts, feeds each input line to the console until stop or the end of input, then stops and saves. */
    public static void run(Path runDir, BufferedReader in, PrintStream out, boolean echo) throws Exception {
        MinecraftServer server = start(runDir, out);
        Console console = new Console(server);
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (echo) out.println("> " + line);
            if (!console.handle(line)) break;
        }
        stop(server);
    }

    public static MinecraftServer start(Path runDir, PrintStream out) throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        IEventBus gameBus = BusBuilder.builder().build();

        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        // Finds mods by scanning classpath folders for @Mod classes, where FML reads each mod's
        // metadata file.
        for (String name : scanClassNames()) {
            Class<?> c = Class.forName(name, false, HostLauncher.class.getClassLoader());
            if (c.isAnnotationPresent(Mod.class)) modClasses.add(c);
            if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
        }
        if (modClasses.isEmpty()) throw new IllegalStateException("No @Mod class on the classpath");

        List<ModContainer> containers = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            // Requires a public constructor taking exactly IEventBus and ModContainer, while FML
            // also accepts other parameter sets, such as ones with Dist or none at all.
            Constructor<?> ctor = modClass.getConstructor(IEventBus.class, ModContainer.class);
            ctor.newInstance(modBus, container);
            containers.add(container);
            for (Class<?> s : subscribers) {
                // Subscribers go to the game bus only, whatever side the annotation names.
                if (s.getAnnotation(EventBusSubscriber.class).modid().equals(container.getModId())) gameBus.register(s);
            }
            out.println("Loaded mod " + container.getModId());
        }

        for (ModContainer container : containers) {
            // Every config file goes under the run folder's config, whereas NeoForge keeps server
            // configs in the world's serverconfig folder.
            for (ModConfig config : container.getConfigs()) loadConfig(runDir.resolve("config").resolve(config.getFileName()), config, out);
        }

        modBus.post(new RegisterPayloadHandlersEvent());
        MinecraftServer server = new MinecraftServer(runDir.resolve("world"), gameBus, out);
        gameBus.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), new CommandBuildContext(server.registryAccess())));

        // A dedicated server starts with nobody online; here an operator named Admin is placed at
        // once so console lines have a player.
        ServerPlayer admin = new ServerPlayer(server, server.overworld(), "Admin", 4);
        admin.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(admin);
        out.println("Server started in " + runDir + "; Admin joined at 0.5 64 0.5");
        return server;
    }

    public static void stop(MinecraftServer server) {
        server.getEventBus().post(new ServerStoppingEvent(server));
        server.runPendingTasks();
        server.saveAllChunks();
        server.print("Server stopped; saved");
    }

    /** Writes the file from the spec's defaults when it is missing, then reads every value through the spec. */
    private static void loadConfig(Path file, ModConfig config, PrintStream out) throws IOException {
        Files.createDirectories(file.getParent());
        try (CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
            if (!Files.exists(file)) {
                config.getSpec().writeDefaults(data);
                data.save();
                out.println("Wrote default config " + file);
            }
            data.load();
            config.getSpec().acceptConfig(data);
            out.println("Loaded config " + file);
        }
    }

    /** The class names under each classpath folder, less the host's own packages. */
    private static List<String> scanClassNames() throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = HostLauncher.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (!url.getProtocol().equals("file")) continue;
            Path root = Paths.get(url.toURI());
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                    if (HOST_PACKAGES.stream().noneMatch(rel::startsWith) && !rel.contains("$")) {
                        names.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
                    }
                });
            }
        }
        return names;
    }
}
