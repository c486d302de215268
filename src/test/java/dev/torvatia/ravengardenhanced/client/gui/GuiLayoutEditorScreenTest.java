/*
 * Drives the HUD layout editor from the settings screen with scripted mouse input, reading the
 * saved settings file after each stage. The stages are: move, resize and scroll the party HUD
 * preview and check its label and saved values; reset all, which removes the entry; then a plain
 * move and Done, followed by the settings screen's own Done, which is checked against the drawn
 * "Party" position. Each stage ends with a "chat step" line whose echo is awaited, so the file is
 * read only after the game has handled the clicks.
 */
package dev.torvatia.ravengardenhanced.client.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.torvatia.ravengardenhanced.GameSession;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuiLayoutEditorScreenTest {
    @TempDir
    Path gameDir;

    /**
     * Whitespace is stripped so the checks match the JSON however it is formatted.
     */
    private String settings() throws Exception {
        return Files.readString(gameDir.resolve("config/ravengardenhanced.json")).replaceAll("\\s+", "");
    }

    @Test
    void editedPlacementsPersistAndMoveThePartyHud() throws Exception {
        GameSession.writeSettings(gameDir, "{\"party_finder_enabled\": false}");
        try (GameSession game = GameSession.start("Alice", gameDir)) {
            // /re opens the settings screen; the await returns once its "Edit HUD layout" button
            // is drawn.
            String shown = game.send("""
                    connect mc.hypixel.net
                    give 8 {"item":"minecraft:nether_star","name":"Ravengard Menu"}
                    tick 2
                    chat Bob joined the party.
                    say /re
                    tick 2
                    frame""").await("Edit HUD layout", 20_000);
            // The party HUD preview starts at 4,4 (158x112): move it by 100,50, pull its corner
            // out to 150%, then one scroll notch up makes 155%.
            game.send(RavengardSettingsScreenTest.clickOn(shown, "Edit HUD layout") + """
                    click 50 50
                    drag 150 100
                    release 150 100
                    click 259 163
                    drag 341 222
                    release 341 222
                    mouse 200 100
                    scroll 1
                    frame
                    chat step one""");
            // Moving by 100,50 puts the corner at 262,166. Grabbing it 3 px inside and dragging to
            // 341,222 makes the preview 237x168, which is 150% of 158x112, and the scroll adds 5%.
            assertTrue(game.await("[chat] step one", 10_000).contains("Party HUD  155%"));
            // The saved x for the moved HUD begins with 0.2.
            assertTrue(settings().contains("\"party_hud\":{\"x\":0.2"), settings());
            // The scale is saved as 1.55 together with the customized flag.
            assertTrue(settings().contains("\"scale\":1.55,\"customized\":true"), settings());

            // Reset all (bottom right), then a plain move to 254,154 and Done.
            game.send("""
                    click 500 340
                    release 500 340
                    chat step two""").await("[chat] step two", 10_000);
            // Reset all removes the party_hud entry itself, not just its values.
            assertFalse(settings().contains("party_hud"), settings());
            // The click at 50,50 released at 300,200 drags the reset preview by 250,150; 600,340
            // is Done.
            String output = game.send("""
                    click 50 50
                    drag 300 200
                    release 300 200
                    click 600 340
                    release 600 340
                    tick 1
                    frame
                    chat step three""").await("[chat] step three", 10_000);
            // Back on the settings screen, whose Done closes it.
            game.send(RavengardSettingsScreenTest.clickOn(output.substring(output.lastIndexOf("Edit HUD layout")), "Done")
                    + "frame\nchat step four");
            output = game.await("[chat] step four", 10_000);
            // A plain move alone also marks the layout customized.
            assertTrue(settings().contains("\"customized\":true"), settings());
            // PartyHud draws "Party" centred at 86,16; moved by 247,147 it lands at 318,163.
            String hud = output.substring(output.indexOf("[chat] step three"));
            // Searching from step three's marker onward covers only frames drawn after the editor
            // was left.
            assertTrue(hud.contains("\"Party\" @318,163"), hud);
            game.finish();
        }
    }
}
