// Part of the stand-in loader (not Fabric Loader): the start. Reads fabric.mod.json from the class path, starts Mixin
// with the mod's configs, loads the game through the transforming class loader, boots the stand-in console, runs the
// client entrypoints, then hands stdin to the console.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {

    private record ModInfo(String id, String version, List<String> clientEntrypoints, List<String> mixinConfigs) {
    }

    private Launcher() {
    }

    public static void main(String[] args) {
        try {
            start(args);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        // The game's worker threads (relay requests, timers) must not keep the process alive after quit.
        System.exit(0);
    }

    private static void start(String[] args) throws Throwable {
        String playerName = "Player";
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--name" -> playerName = value(args, ++i, "--name");
                case "--dir" -> gameDir = Path.of(value(args, ++i, "--dir"));
                // Any option besides --name and --dir stops the start in this stub, unlike Fabric
                // Loader, which hands game arguments on to the game.
                default -> throw new IllegalArgumentException("Unknown option " + args[i] + " (use --name NAME --dir DIR)");
            }
        }

        List<ModInfo> mods = findMods();
        GameClassLoader loader = startMixin(mods);
        Thread.currentThread().setContextClassLoader(loader);

        try {
            Class<?> console = Class.forName("standin.game.Console", true, loader);
            console.getMethod("boot", String.class, Path.class).invoke(null, playerName, gameDir);
            for (ModInfo mod : mods) {
                // Only client entrypoints run here, whereas Fabric Loader first runs every main
                // entrypoint's onInitialize.
                for (String entrypoint : mod.clientEntrypoints()) {
                    Object initializer = Class.forName(entrypoint, true, loader).getConstructor().newInstance();
                    initializer.getClass().getMethod("onInitializeClient").invoke(initializer);
                }
                System.out.println("[loader] " + mod.id() + " " + mod.version() + ": " + mod.mixinConfigs().size()
                        + " mixin config(s), entrypoint " + String.join(", ", mod.clientEntrypoints()));
            }
            console.getMethod("run").invoke(null);
        } catch (InvocationTargetException e) {
            // The game's own exception, not the reflection wrapper, is what the caller needs to see.
            throw e.getCause();
        }
    }

    private static String value(String[] args, int index, String option) {
        if (index >= args.length) {
            throw new IllegalArgumentException(option + " needs a value");
        }
        return args[index];
    }

    private static List<ModInfo> findMods() throws IOException {
        List<ModInfo> mods = new ArrayList<>();
        // Mods come only from fabric.mod.json files on the class path, with no dependency checks,
        // unlike Fabric Loader, which also scans the mods folder and resolves depends.
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject json;
            try (InputStream in = url.openStream()) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
            // Entrypoint and mixin entries must be plain strings here; the object forms Fabric
            // Loader accepts make getAsString throw.
            mods.add(new ModInfo(json.get("id").getAsString(), json.get("version").getAsString(),
                    strings(entrypoints.getAsJsonArray("client")), strings(json.getAsJsonArray("mixins"))));
        }
        if (mods.isEmpty()) {
            throw new IllegalStateException("No fabric.mod.json on the class path");
        }
        return mods;
    }

    private static List<String> strings(JsonArray array) {
        List<String> values = new ArrayList<>();
        if (array != null) {
            array.forEach(element -> values.add(element.getAsString()));
        }
        return values;
    }

    private static GameClassLoader startMixin(List<ModInfo> mods) throws ReflectiveOperationException {
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        StandInMixinService.gameLoader = loader;

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (ModInfo mod : mods) {
            for (String config : mod.mixinConfigs()) {
                Mixins.addConfiguration(config);
            }
        }
        // Fabric-style start: no launch agent moves the phases, so go through INIT to DEFAULT by hand.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        loader.setTransformer(((StandInMixinService) MixinService.getService()).transformer());
        return loader;
    }
}
