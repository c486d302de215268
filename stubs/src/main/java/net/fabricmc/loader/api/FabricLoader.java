// Stand-in for the Fabric Loader class of this name: only what the mod calls.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() { }

    public static FabricLoader getInstance() { return INSTANCE; }

    /** Stand-in: the console sets the game folder at boot. */
    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }

    /** Created on first use. */
    public Path getConfigDir() {
        try {
            return Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
