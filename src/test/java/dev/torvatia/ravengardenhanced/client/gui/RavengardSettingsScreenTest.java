/*
 * Drives a running game end to end: it sends /re in chat, waits for a frame showing the party
 * waypoints toggle as ON, clicks that label, waits for OFF, then reads the settings JSON under the
 * temporary game folder.
 */
package dev.torvatia.ravengardenhanced.client.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvatia.ravengardenhanced.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RavengardSettingsScreenTest {
    @TempDir
    Path gameDir;

    /** Clicks the middle-left of a label the last frame drew, wherever the screen laid it out. */
    static String clickOn(String output, String label) {
        // Frame output lists each label as "label" @x,y with possibly negative coordinates;
        // quoting makes regex characters in the label match literally.
        Matcher matcher = Pattern.compile(Pattern.quote("\"" + label + "\" @") + "(-?\\d+),(-?\\d+)").matcher(output);
        assertTrue(matcher.find(), () -> "no " + label + " in:\n" + output);
        // The click lands 4 pixels right and down of the reported position, so @100,50 becomes
        // click 104 54.
        int x = Integer.parseInt(matcher.group(1)) + 4;
        int y = Integer.parseInt(matcher.group(2)) + 4;
        return "click " + x + " " + y + "\nrelease " + x + " " + y + "\ntick 1\n";
    }

    @Test
    void reOpensTheScreenAndAToggleChangesTheSettingsFile() throws Exception {
        try (GameSession game = GameSession.start("Alice", gameDir)) {
            String shown = game.send("say /re\ntick 1\nframe").await("Party waypoints: ON", 20_000);
            game.send(clickOn(shown, "Party waypoints: ON") + "frame");
            String output = game.await("Party waypoints: OFF", 10_000);
            assertTrue(output.contains("Party waypoints: OFF"), output);
            // The file is read with no wait, so the toggle must have saved it by the time OFF is
            // drawn.
            String json = Files.readString(gameDir.resolve("config/ravengardenhanced.json"));
            assertTrue(json.contains("\"party_waypoints_enabled\": false"), json);
            game.finish();
        }
    }
}
