package dev.torvatia.ravengardenhanced.client.feature.party;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvatia.ravengardenhanced.GameSession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.relay.TestRelay;

/** Relay sync, waypoints and gear suggestions with two games and one relay, and what happens without an HTTPS relay. */
class PartyRelayJobTest {
    private static final String DUNGEON = "give 8 {\"item\":\"minecraft:compass\",\"name\":\"Middle Compass\"}";

    @Test
    void statesWaypointsAndGearSuggestionsTravelBetweenTwoPlayers(@TempDir Path dir) throws Exception {
        try (TestRelay relay = new TestRelay(dir);
             GameSession alice = lobby(dir, "Alice", 12, relay.settings(), relay.jvmArgs());
             GameSession bob = lobby(dir, "Bob", 7, relay.settings(), relay.jvmArgs())) {
            // Each game builds its roster from its own chat, so both sides need a join line.
            alice.send("chat Bob joined the party.");
            bob.send("chat You have joined Alice's party!");
            // Bob sees no nameplate of Alice: her level can only come from the relay.
            assertShows(bob, "\"Lv 12\"", alice);

            // With r held, one scroll notch changes the waypoint kind: this one shows as
            // Direction, while the next, unscrolled, shows as Danger.
            alice.send("look 2 64 2\nkey r down\ntick 1\nscroll -1\nkey r up\ntick 1");
            bob.send("look 10 64 10");
            assertShows(bob, "\"Alice • 3m • Direction\"", alice);
            // A block beyond reach is a miss: the new waypoint, which replaces the old, lies 32 blocks along the view.
            alice.send("look 10 64 10\nkey r down\ntick 1\nkey r up\ntick 1");
            assertShows(bob, "\"Alice • 33m • Danger\"", alice);
            alice.send("key delete press\ntick 1");
            assertGone(bob, "\"Alice • ", alice);

            // The second game wears +5 boots and the first +20; the later +10 pair is worse for
            // the first but better for the second, so it is suggested to the second.
            bob.send(DUNGEON + "\n" + boots(36, "Leather Boots", "COMMON", 5) + "\nwait 1000");
            alice.send(DUNGEON + "\n" + boots(36, "Diamond Boots", "RARE", 20) + "\nwait 1000\n"
                    + boots(5, "Iron Boots ★", "UNCOMMON", 10));
            // The star is dropped from the item name in the suggestion.
            assertShows(alice, "\"Iron Boots is an upgrade for Bob\"", bob);
            alice.send("chat Alice was defeated by a Zombie!");
            assertShows(bob, "\"Dead\"", alice);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "http://localhost:"})
    void withoutAnHttpsRelayNothingIsSentAndThePartyHudStillWorks(String url, @TempDir Path dir) throws Exception {
        try (ServerSocket probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
             GameSession alice = lobby(dir, "Alice", 12,
                     "{\"relay_url\":\"" + (url.isEmpty() ? "" : url + probe.getLocalPort()) + "\"}")) {
            alice.send("chat Bob joined the party.\nwait 500\nlook 10 64 10\nkey r down\ntick 1\nkey r up\nwait 500\nframe");
            String output = alice.finish();
            // The roster from chat alone still draws the HUD.
            assertTrue(output.contains("[frame] \"Bob\""), output);
            // The waypoint was placed, its publish failed at once, and the game took it back.
            assertFalse(output.contains("\"Alice • "), output);
            probe.setSoTimeout(200);
            // accept timing out shows that no connection reached the probe during the whole run.
            assertThrows(SocketTimeoutException.class, probe::accept);
        }
    }

    /** Draws frames until the last one no longer holds the text. */
    private static void assertGone(GameSession game, String text, GameSession other) throws Exception {
        // Starting with the text itself makes the loop run at least once.
        String frame = text;
        for (int attempt = 0; attempt < 40 && frame.contains(text); attempt++) {
            other.send("wait 500");
            String output = game.send("wait 500\nframe\nsay frame-" + attempt + ".").await("frame-" + attempt + ".", 2000);
            // Only output after the previous round's echo counts; in round 0 lastIndexOf gives -1,
            // and -1 + 1 = 0 takes everything.
            frame = output.substring(output.lastIndexOf("[send] frame-" + (attempt - 1) + ".") + 1);
        }
        assertFalse(frame.contains(text), frame);
    }

    /** A game in the Ravengard lobby whose own nameplate shows its level. */
    private static GameSession lobby(Path dir, String name, int level, String settings, String... jvmArgs) throws IOException {
        Path game = dir.resolve(name);
        GameSession.writeSettings(game, settings);
        return GameSession.start(name, game, jvmArgs).send("connect mc.hypixel.net\n"
                + "give 8 {\"item\":\"minecraft:nether_star\",\"name\":\"Ravengard Menu\"}\n"
                + "player " + name + " \"[" + level + "] " + name + "\" - 0.5 64 0.5\ntick 1");
    }

    private static String boots(int slot, String name, String rarity, int defense) {
        return "give " + slot + " {\"item\":\"minecraft:iron_boots\",\"name\":\"" + name + "\","
                + "\"model\":\"hypixel_ravengard:item/armor/boots/" + defense + "\",\"lore\":[\"" + rarity + "\",\"+" + defense + " Defense\"]}";
    }

    /**
     * Draws a frame every half second until the text is drawn; the other game keeps running
     * meanwhile (the relay sync runs every 5 s).
     */
    private static void assertShows(GameSession game, String text, GameSession other) throws Exception {
        String output = "";
        for (int attempt = 0; attempt < 40 && !output.contains(text); attempt++) {
            other.send("wait 500");
            // The 700 ms wait is a little longer than the 500 ms pause before the frame.
            output = game.send("wait 500\nframe").await(text, 700);
        }
        // The other game's output so far is added to the failure message.
        assertTrue(output.contains(text), output + "\n--- other game ---\n" + other.await("", 0));
    }
}
