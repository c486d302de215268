// Relay replacement: a stand-in for the real relay server, kept on localhost for running and testing the mod.
package standin.relay;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS relay for the party finder and the item directory. Every party request is a JSON object
 * with "player" and "roster" plus the fields of its path; the answer to most of them is the
 * player's party as the relay sees it. The protocol is the one PartyFinderController speaks.
 */
public final class RelayServer {
    private static final Gson GSON = new Gson();
    private static final String NAME = "[A-Za-z0-9_]{1,16}";
    private static final Set<String> PARTY_PATHS = Set.of("/party/roster", "/party/sync", "/party/leave",
            "/party/waypoints", "/party/waypoints/remove", "/party/gear", "/party/gear/clear");

    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, JsonObject> catalog = new LinkedHashMap<>();
    private HttpsServer server;
    private boolean log;

    public static void main(String[] args) throws Exception {
        int port = 8443;
        Path keystore = null;
        String password = null;
        for (int index = 0; index + 1 < args.length; index += 2) {
            switch (args[index]) {
                case "--port" -> port = Integer.parseInt(args[index + 1]);
                case "--keystore" -> keystore = Path.of(args[index + 1]);
                case "--password" -> password = args[index + 1];
                default -> throw new IllegalArgumentException("Unknown option " + args[index]);
            }
        }
        if (keystore == null || password == null) {
            System.err.println("usage: RelayServer [--port 8443] --keystore FILE.p12 --password PASS");
            System.exit(2);
        }
        RelayServer relay = new RelayServer();
        relay.log = true;
        relay.start(port, keystore, password.toCharArray());
        System.out.println("Relay listening on https://localhost:" + relay.port());
    }

    /** Serves on localhost; port 0 picks a free port, see {@link #port()}. */
    public RelayServer start(int port, Path keystore, char[] password) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::exchange);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            answer = handle(method, path, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (RuntimeException bad) {
            // Missing or mistyped fields surface as Gson or null errors: all are the caller's fault.
            status = 400;
            answer = error(bad.getMessage());
        }
        if (answer == null) {
            status = 404;
            answer = error("no such path");
        }
        if (log) {
            System.out.println("[relay] " + method + " " + path + " -> " + status);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: the JSON answer, null for an unknown path; bad input throws. */
    synchronized String handle(String method, String path, String body) {
        if (path.equals("/catalog/items")) {
            return method.equals("GET") ? listCatalog() : method.equals("POST") ? submitCatalog(body) : null;
        }
        if (!method.equals("POST") || !PARTY_PATHS.contains(path)) {
            return null;
        }
        JsonObject request = GSON.fromJson(body, JsonObject.class);
        String name = request.get("player").getAsString();
        require(name.matches(NAME), "bad player name");
        if (path.equals("/party/leave")) {
            // Leaving removes the player's roster, state, gear and waypoint, so nobody sees them.
            players.remove(key(name));
            return "{}";
        }
        Player player = players.computeIfAbsent(key(name), ignored -> new Player(name));
        player.roster = roster(request.getAsJsonObject("roster"));
        long now = System.currentTimeMillis();
        switch (path) {
            case "/party/roster" -> {
                // Stored above; the answer shows the party with it.
            }
            case "/party/sync" -> {
                JsonObject state = request.getAsJsonObject("state");
                player.state = new Member(name, state.get("level").getAsInt(), text(state, "playerClass"),
                        state.get("dead").getAsBoolean(), text(state, "phase"), text(state, "healthText"),
                        text(state, "healthColor"), now);
            }
            case "/party/waypoints" -> {
                JsonObject waypoint = request.getAsJsonObject("waypoint");
                String id = waypoint.get("id").getAsString();
                int lifetime = waypoint.get("lifetimeSeconds").getAsInt();
                require(id.matches("[0-9a-f]{8}") && lifetime > 0, "bad waypoint");
                // One waypoint per player, as in the game: a new one replaces the old.
                player.waypoint = new Waypoint(id, name, text(waypoint, "type"), waypoint.get("x").getAsInt(),
                        waypoint.get("y").getAsInt(), waypoint.get("z").getAsInt(), now, now + lifetime * 1000L);
            }
            case "/party/waypoints/remove" -> {
                if (player.waypoint != null && player.waypoint.id().equals(text(request, "id"))) {
                    player.waypoint = null;
                }
            }
            case "/party/gear" -> {
                return GSON.toJson(syncGear(player, request));
            }
            case "/party/gear/clear" -> {
                player.gear.clear();
                return "{}";
            }
        }
        return GSON.toJson(answer(player, now));
    }

    /** The asker plus every member of its roster whose own roster names the asker back. */
    private List<Player> partyOf(Player asker) {
        List<Player> party = new ArrayList<>(List.of(asker));
        if (!asker.roster.inParty()) {
            return party;
        }
        for (String name : asker.roster.members()) {
            Player member = players.get(key(name));
            if (member != null && member != asker && member.roster.inParty() && names(member.roster.members(), asker.name)) {
                party.add(member);
            }
        }
        return party;
    }

    private State answer(Player asker, long now) {
        List<Player> party = partyOf(asker);
        // The freshest roster wins; one naming a leader beats one that lost its leader, since the
        // game drops a party answer without a leader.
        Roster roster = party.stream().map(member -> member.roster)
                .max(Comparator.comparing((Roster candidate) -> !candidate.leader().isEmpty())
                        .thenComparingLong(Roster::updatedAt))
                .orElseThrow();
        List<Member> states = party.stream().map(member -> member.state).filter(Objects::nonNull).limit(3).toList();
        List<Waypoint> waypoints = party.stream().map(member -> member.waypoint)
                .filter(waypoint -> waypoint != null && waypoint.expiresAt() > now)
                .sorted(Comparator.comparingLong(Waypoint::createdAt).reversed())
                .limit(3)
                .toList();
        return new State(roster.leader(), roster.members().stream().limit(3).toList(), states, waypoints);
    }

    private GearAnswer syncGear(Player player, JsonObject request) {
        // A run's first sync replaces what the relay holds; later ones update the keys they carry.
        if (request.get("begin").getAsBoolean()) {
            player.gear.clear();
        }
        for (Gear gear : gearList(request, "gear")) {
            player.gear.put(gear.gearKey(), gear);
        }
        List<Player> others = partyOf(player).stream().filter(member -> member != player).toList();
        List<Suggestion> suggestions = new ArrayList<>();
        for (Gear candidate : gearList(request, "candidates")) {
            List<String> recipients = others.stream()
                    .filter(member -> candidate.allows(member.state == null ? "unknown" : member.state.playerClass()))
                    .filter(member -> candidate.betterThan(member.gear.get(candidate.gearKey())))
                    .map(member -> member.name)
                    .limit(2)
                    .toList();
            if (!recipients.isEmpty()) {
                suggestions.add(new Suggestion(candidate.itemName(), recipients));
            }
        }
        return new GearAnswer(suggestions);
    }

    private String submitCatalog(String body) {
        JsonObject item = GSON.fromJson(body, JsonObject.class);
        require(item.has("name") && item.has("stack"), "item needs a name and a stack");
        // Items are told apart by their normalized stack, so the same item from two chests is one entry.
        String identity = item.get("stack").toString();
        boolean stored = !catalog.containsKey(identity);
        if (stored) {
            JsonObject entry = item.deepCopy();
            entry.addProperty("firstSeenAt", System.currentTimeMillis());
            catalog.put(identity, entry);
        }
        return "{\"stored\":" + stored + "}";
    }

    private String listCatalog() {
        JsonArray entries = new JsonArray();
        catalog.values().forEach(entries::add);
        return entries.toString();
    }

    private static Roster roster(JsonObject json) {
        Roster roster = json == null ? null : GSON.fromJson(json, Roster.class);
        if (roster == null || roster.members() == null || roster.members().stream().anyMatch(name -> name == null || !name.matches(NAME))) {
            return new Roster("", List.of(), false, 0L);
        }
        return new Roster(roster.leader() == null ? "" : roster.leader(), roster.members(), roster.inParty(), roster.updatedAt());
    }

    private static List<Gear> gearList(JsonObject request, String field) {
        List<Gear> gear = new ArrayList<>();
        JsonArray array = request.getAsJsonArray(field);
        if (array != null) {
            for (JsonElement element : array) {
                Gear item = GSON.fromJson(element, Gear.class);
                require(item.gearKey() != null && item.itemName() != null, "bad gear item");
                gear.add(item);
            }
        }
        return gear;
    }

    private static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean names(List<String> names, String name) {
        return names.stream().anyMatch(candidate -> candidate.equalsIgnoreCase(name));
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    private static String error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", String.valueOf(message));
        return error.toString();
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    private static final class Player {
        final String name;
        final Map<String, Gear> gear = new HashMap<>();
        Roster roster = new Roster("", List.of(), false, 0L);
        Member state;
        Waypoint waypoint;

        Player(String name) {
            this.name = name;
        }
    }

    record Roster(String leader, List<String> members, boolean inParty, long updatedAt) {
    }

    record Member(String playerName, int level, String playerClass, boolean dead, String phase, String healthText,
            String healthColor, long updatedAt) {
    }

    record Waypoint(String id, String playerName, String type, int x, int y, int z, long createdAt, long expiresAt) {
    }

    record State(String leaderName, List<String> members, List<Member> memberStates, List<Waypoint> waypoints) {
    }

    record Gear(String gearKey, String itemName, double score, int rarity, List<String> allowedClasses) {
        /** The game's GearProfile.betterThan: missing gear loses, keys must match, score then rarity. */
        boolean betterThan(Gear other) {
            if (other == null) {
                return true;
            }
            if (!gearKey.equals(other.gearKey)) {
                return false;
            }
            if (score > 0 && other.score > 0) {
                if (score > other.score + 0.0001) {
                    return true;
                }
                if (other.score > score + 0.0001) {
                    return false;
                }
            }
            return rarity > other.rarity;
        }

        /** No class list allows everyone; an unknown class fits no restricted item. */
        boolean allows(String playerClass) {
            return allowedClasses == null || allowedClasses.isEmpty()
                    || playerClass != null && allowedClasses.stream().anyMatch(playerClass::equalsIgnoreCase);
        }
    }

    record Suggestion(String itemName, List<String> recipients) {
    }

    record GearAnswer(List<Suggestion> suggestions) {
    }
}
