package standin.relay;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.nio.file.Path;

/**
 * A relay on a free localhost port with a fresh keytool key pair, as a job test needs it: the
 * settings and JVM options that point a game at it, and what it has stored.
 */
public final class TestRelay implements AutoCloseable {
    private static final String PASSWORD = "relaypass";

    private final Path keystore;
    private RelayServer server;

    public TestRelay(Path dir) throws Exception {
        keystore = dir.resolve("relay.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "relay", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.toString(), "-storepass", PASSWORD)
                .redirectErrorStream(true).start();
        // Drains the merged output so keytool cannot block on a full pipe before waitFor.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        // Port 0 lets the server take any free port; settings() reads the real one back.
        server = new RelayServer().start(0, keystore, PASSWORD.toCharArray());
    }

    public String settings() {
        return "{\"relay_url\":\"https://localhost:" + server.port() + "\"}";
    }

    public String[] jvmArgs() {
        // The key store doubles as trust store, so the game accepts the relay's self-signed
        // certificate.
        return new String[] {"-Djavax.net.ssl.trustStore=" + keystore, "-Djavax.net.ssl.trustStorePassword=" + PASSWORD};
    }

    public JsonArray catalog() {
        return JsonParser.parseString(server.handle("GET", "/catalog/items", "")).getAsJsonArray();
    }

    /** A relay with nothing stored, on the same port. */
    public void restart() throws Exception {
        // The port is kept so a game already pointed at settings() reaches the new, empty relay.
        int port = server.port();
        server.stop();
        server = new RelayServer().start(port, keystore, PASSWORD.toCharArray());
    }

    @Override
    public void close() {
        server.stop();
    }
}
