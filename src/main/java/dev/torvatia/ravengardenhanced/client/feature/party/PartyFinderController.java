package dev.torvatia.ravengardenhanced.client.feature.party;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.party.upgrade.PartyGearItem;
import dev.torvatia.ravengardenhanced.client.feature.party.upgrade.PartyGearSyncResponse;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

/**
 * Talks to the party relay over HTTPS. Every party request carries the local player's name and
 * roster, so the relay always knows who is asking and which party they believe they are in. All
 * calls are asynchronous. A bad relay_url or a disabled Party Finder fails the returned future
 * without sending anything; a failed call fails it too.
 */
public final class PartyFinderController {
    private static final Gson GSON = new Gson();
    private static final Duration TIMEOUT = Duration.ofSeconds(10);
    private static final PartyFinderController INSTANCE = new PartyFinderController();

    /**
     * One client serves every call. The 10 s limit covers connecting here and the whole request in
     * post.
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
    // The roster the relay was last told about, so repeated change callbacks for the same roster
    // (party chat lines call them on every message) send it only once.
    private PartyRoster sentRoster;

    private PartyFinderController() {
    }

    public static PartyFinderController get() {
        return INSTANCE;
    }

    /**
     * The local roster changed: the relay hears it now rather than with the next 5 s state sync,
     * so the other members see the change promptly.
     */
    public void onPartyStateChanged() {
        sendRosterIfChanged();
    }

    public void onHypixelRosterChanged(boolean partyEnded) {
        if (!partyEnded) {
            sendRosterIfChanged();
            return;
        }
        // Forgetting the sent roster makes the next party's roster go out even if it lists the
        // same names.
        sentRoster = null;
        // Nobody waits on a leave; if it fails, the others stop seeing us once their rosters drop us.
        party("/party/leave", new JsonObject(), JsonObject.class);
    }

    /**
     * Pushes the local player's state. The future yields the relay's answer as party state.
     */
    public CompletableFuture<PartyRealtimeState> syncPartyState(int level, String playerClassId, boolean dead, String phase, String healthText, String healthColor) {
        JsonObject state = new JsonObject();
        state.addProperty("level", level);
        state.addProperty("playerClass", playerClassId);
        state.addProperty("dead", dead);
        state.addProperty("phase", phase);
        state.addProperty("healthText", healthText);
        state.addProperty("healthColor", healthColor);
        JsonObject body = new JsonObject();
        body.add("state", state);
        return party("/party/sync", body, PartyRealtimeState.class);
    }

    public CompletableFuture<PartyRealtimeState> publishWaypoint(String id, String typeId, int x, int y, int z, int lifetimeSeconds) {
        JsonObject waypoint = new JsonObject();
        waypoint.addProperty("id", id);
        waypoint.addProperty("type", typeId);
        waypoint.addProperty("x", x);
        waypoint.addProperty("y", y);
        waypoint.addProperty("z", z);
        waypoint.addProperty("lifetimeSeconds", lifetimeSeconds);
        JsonObject body = new JsonObject();
        body.add("waypoint", waypoint);
        return party("/party/waypoints", body, PartyRealtimeState.class);
    }

    public CompletableFuture<PartyRealtimeState> removeWaypoint(String id) {
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        return party("/party/waypoints/remove", body, PartyRealtimeState.class);
    }

    public CompletableFuture<PartyGearSyncResponse> syncGear(boolean begin, List<PartyGearItem> gear, List<PartyGearItem> candidates) {
        JsonObject body = new JsonObject();
        body.addProperty("begin", begin);
        body.add("gear", GSON.toJsonTree(gear));
        body.add("candidates", GSON.toJsonTree(candidates));
        return party("/party/gear", body, PartyGearSyncResponse.class);
    }

    public void clearGear() {
        party("/party/gear/clear", new JsonObject(), JsonObject.class);
    }

    /**
     * Posts a JSON body to a path under the relay URL and yields the response text. It checks only
     * the URL, not the Party Finder toggle, because item recording shares the relay under its own
     * consent.
     */
    public CompletableFuture<String> post(String path, Object body) {
        URI base;
        try {
            base = PartyFinderConfig.relayUri();
        } catch (IllegalArgumentException invalid) {
            return CompletableFuture.failedFuture(invalid);
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path))
                .timeout(TIMEOUT)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                .build();
        return http.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            // Any status outside 200 to 299 fails the future, and the body is dropped.
            if (response.statusCode() / 100 != 2) {
                throw new IllegalStateException("Relay answered " + response.statusCode() + " for " + path);
            }
            return response.body();
        });
    }

    private void sendRosterIfChanged() {
        PartyRoster roster = PartyStateController.get().roster();
        // Outside a party nothing is sent, and the last sent roster is kept.
        if (!roster.inParty() || sameParty(roster, sentRoster)) {
            return;
        }
        // This is recorded before the request goes out, so further callbacks for this roster send
        // nothing while the request is in flight.
        sentRoster = roster;
        // The body is empty because party() adds the player and the roster itself.
        party("/party/roster", new JsonObject(), PartyRealtimeState.class).whenComplete((state, failure) -> {
            // A roster the relay never got goes out again with the next change.
            if (failure != null) {
                // The reset is handed to the game thread instead of being written from the HTTP
                // completion thread.
                Minecraft.getInstance().execute(() -> sentRoster = null);
            }
        });
    }

    private <T> CompletableFuture<T> party(String path, JsonObject body, Class<T> type) {
        if (!RavengardEnhancedSettings.get().isPartyFinderEnabled()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Party Finder is turned off"));
        }
        // This writes into the caller's object and overwrites any player or roster key it already
        // had.
        body.addProperty("player", Minecraft.getInstance().getUser().getName());
        body.add("roster", GSON.toJsonTree(PartyStateController.get().roster()));
        // Callers that ignore the answer pass JsonObject, so any JSON body parses.
        return post(path, body).thenApply(text -> GSON.fromJson(text, type));
    }

    private static boolean sameParty(PartyRoster roster, PartyRoster other) {
        // The leader is compared ignoring case, and the members exactly, in order and case.
        // inParty and updatedAt are ignored, so a newer copy of the same party is not sent again.
        return other != null
                && roster.leader().equalsIgnoreCase(other.leader())
                && roster.members().equals(other.members());
    }
}
