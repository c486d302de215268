package dev.torvatia.ravengardenhanced;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the README's start command (the stand-in loader) in a child JVM, fed by console lines, and
 * collects what it prints; job tests go through the mod exactly as the game loads it.
 */
public final class GameSession implements AutoCloseable {
    private final Process process;
    private final Writer input;
    /**
     * This is a StringBuffer because the reader thread appends while the test thread reads.
     */
    private final StringBuffer output = new StringBuffer();

    private GameSession(Process process) {
        this.process = process;
        this.input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (InputStream stream = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = stream.read(buffer)) >= 0; ) {
                    output.append(new String(buffer, 0, read, StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
            }
        });
        // A daemon reader never keeps the test JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    public static GameSession start(String playerName, Path gameDir, String... jvmArgs) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-Djava.awt.headless=true");
        command.addAll(List.of(jvmArgs));
        command.add("-cp");
        // Surefire's test class path is preferred. Outside Maven the JVM's own class path is used.
        command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
        command.addAll(List.of("standin.host.Launcher", "--name", playerName, "--dir", gameDir.toString()));
        // Errors are merged into the same output the tests search.
        return new GameSession(new ProcessBuilder(command).redirectErrorStream(true).start());
    }

    /** Starts a session, types the whole script, quits and returns everything printed. */
    public static String run(String playerName, Path gameDir, String script, String... jvmArgs) throws Exception {
        try (GameSession session = start(playerName, gameDir, jvmArgs)) {
            return session.send(script).finish();
        }
    }

    /** Writes the settings file the mod reads at start, e.g. to point relay_url at a local relay. */
    public static void writeSettings(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config").resolve("ravengardenhanced.json"), json);
    }

    public GameSession send(String lines) throws IOException {
        // A trailing newline is ensured so that the last line is submitted.
        input.write(lines.endsWith("\n") ? lines : lines + "\n");
        input.flush();
        return this;
    }

    /** Waits until the output holds the text (or the time runs out) and returns the output so far. */
    public String await(String text, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        // The wait also stops once the process exits, so callers must check the returned text
        // themselves.
        while (output.indexOf(text) < 0 && System.currentTimeMillis() < deadline && process.isAlive()) {
            Thread.sleep(50);
        }
        return output.toString();
    }

    public String finish() throws Exception {
        send("quit");
        input.close();
        // A session that ignores quit gets 60 s before it is killed.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        // This gives the reader a moment to append the last bytes after exit.
        Thread.sleep(100);
        return output.toString();
    }

    @Override
    public void close() {
        // This kills the process unconditionally. After finish it has normally already exited.
        process.destroyForcibly();
    }
}
