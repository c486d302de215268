package standin.relay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The relay's own rules, through its request handler (no TLS needed for these). */
class RelayServerTest {
    private long now = 100_000L;
    private final RelayServer relay = new RelayServer(() -> now);

    @Test
    void answerUsesTheFreshestRosterOfMembersWhoNameEachOther() {
        sync("Alice", "Alice", 1_000L, "knight", "Alice", "Bob", "Carol");
        sync("Carol", "Carol", 5_000L, "hunter", "Carol", "Dave");
        JsonObject bob = sync("Bob", "Bob", 2_000L, "hunter", "Bob", "Alice");

        // Bob's roster is newer than Alice's; Carol's is newest but does not name Alice.
        JsonObject alice = sync("Alice", "Alice", 1_000L, "knight", "Alice", "Bob", "Carol");
        assertEquals("Bob", alice.get("leaderName").getAsString());
        assertEquals(List.of("Alice", "Bob"), names(alice.getAsJsonArray("memberStates")));
        assertEquals(List.of("Bob", "Alice"), names(bob.getAsJsonArray("memberStates")));

        post("/party/leave", "{\"player\":\"Bob\"}");
        JsonObject afterLeave = sync("Alice", "Alice", 1_000L, "knight", "Alice", "Bob");
        assertEquals("Alice", afterLeave.get("leaderName").getAsString());
        assertEquals(List.of("Alice"), names(afterLeave.getAsJsonArray("memberStates")));
    }

    @Test
    void waypointsReachTheOtherMembersUntilTheyExpireOrAreRemoved() {
        sync("Bob", "Alice", 1_000L, "knight", "Alice", "Bob");
        publish("aaaaaaa1", 10);
        publish("aaaaaaa2", 10);
        JsonArray seen = sync("Bob", "Alice", 1_000L, "knight", "Alice", "Bob").getAsJsonArray("waypoints");
        // A new waypoint replaces the player's old one, as in the game.
        assertEquals(1, seen.size());
        assertEquals("aaaaaaa2", seen.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(now + 10_000L, seen.get(0).getAsJsonObject().get("expiresAt").getAsLong());

        now += 10_001L;
        assertEquals(0, sync("Bob", "Alice", 1_000L, "knight", "Alice", "Bob").getAsJsonArray("waypoints").size());

        publish("aaaaaaa3", 10);
        post("/party/waypoints/remove", "{\"player\":\"Alice\",\"roster\":" + roster("Alice", 1_000L, "Alice", "Bob") + ",\"id\":\"aaaaaaa3\"}");
        assertEquals(0, sync("Bob", "Alice", 1_000L, "knight", "Alice", "Bob").getAsJsonArray("waypoints").size());
    }

    @Test
    void suggestionsGoToMembersTheItemFitsWhoseBestForTheKeyIsMissingOrWorse() {
        sync("Alice", "Alice", 1_000L, "warrior", "Alice", "Bob", "Carol");
        sync("Bob", "Alice", 1_000L, "knight", "Alice", "Bob", "Carol");
        sync("Carol", "Alice", 1_000L, "hunter", "Alice", "Bob", "Carol");
        gear("Bob", true, "[" + boots(5, 1, "") + "]", "[]");

        JsonArray suggestions = gear("Alice", false, "[]", "["
                + boots(8, 0, "\"knight\"") + ","      // better than Bob's, Carol's class does not fit
                + boots(4, 2, "") + ","                // worse score than Bob's: Carol only
                + boots(5, 2, "") + ","                // same score, higher rarity: Bob too
                + boots(5, 1, "\"warrior\"") + "]")    // fits only Alice herself: nobody
                .getAsJsonArray("suggestions");
        List<String> recipients = new ArrayList<>();
        suggestions.forEach(suggestion -> recipients.add(names(suggestion.getAsJsonObject().getAsJsonArray("recipients")).toString()));
        assertEquals(List.of("[Bob]", "[Carol]", "[Bob, Carol]"), recipients);
    }

    @Test
    void catalogStoresEachItemOnceWithItsFirstSeenTime() {
        String item = "{\"name\":\"Iron Dagger\",\"itemId\":\"minecraft:iron_sword\",\"stack\":{\"id\":\"minecraft:iron_sword\",\"count\":1}}";
        post("/catalog/items", item);
        long first = now;
        now += 5_000L;
        assertEquals("{\"stored\":false}", relay.handle("POST", "/catalog/items", item));
        JsonArray listed = JsonParser.parseString(relay.handle("GET", "/catalog/items", "")).getAsJsonArray();
        assertEquals(1, listed.size());
        assertEquals(first, listed.get(0).getAsJsonObject().get("firstSeenAt").getAsLong());
        assertNull(relay.handle("GET", "/party/sync", ""));
    }

    private JsonObject sync(String player, String leader, long rosterTime, String playerClass, String... members) {
        return post("/party/sync", "{\"player\":\"" + player + "\",\"roster\":" + roster(leader, rosterTime, members)
                + ",\"state\":{\"level\":12,\"playerClass\":\"" + playerClass + "\",\"dead\":false,\"phase\":\"dungeon\"}}");
    }

    private void publish(String id, int lifetimeSeconds) {
        post("/party/waypoints", "{\"player\":\"Alice\",\"roster\":" + roster("Alice", 1_000L, "Alice", "Bob")
                + ",\"waypoint\":{\"id\":\"" + id + "\",\"type\":\"danger\",\"x\":1,\"y\":64,\"z\":2,\"lifetimeSeconds\":" + lifetimeSeconds + "}}");
    }

    private JsonObject gear(String player, boolean begin, String gear, String candidates) {
        return post("/party/gear", "{\"player\":\"" + player + "\",\"roster\":" + roster("Alice", 1_000L, "Alice", "Bob", "Carol")
                + ",\"begin\":" + begin + ",\"gear\":" + gear + ",\"candidates\":" + candidates + "}");
    }

    private static String boots(double score, int rarity, String classes) {
        return "{\"gearKey\":\"armor/boots\",\"itemName\":\"Boots " + score + "\",\"score\":" + score
                + ",\"rarity\":" + rarity + ",\"allowedClasses\":[" + classes + "]}";
    }

    private static String roster(String leader, long updatedAt, String... members) {
        return "{\"leader\":\"" + leader + "\",\"members\":[\"" + String.join("\",\"", members)
                + "\"],\"inParty\":true,\"updatedAt\":" + updatedAt + "}";
    }

    private JsonObject post(String path, String body) {
        return JsonParser.parseString(relay.handle("POST", path, body)).getAsJsonObject();
    }

    private static List<String> names(JsonArray array) {
        List<String> names = new ArrayList<>();
        array.forEach(element -> names.add(element.isJsonObject()
                ? element.getAsJsonObject().get("playerName").getAsString() : element.getAsString()));
        return names;
    }
}
