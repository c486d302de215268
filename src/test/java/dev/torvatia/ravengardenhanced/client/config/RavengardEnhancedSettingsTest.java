/*
 * Tests that RavengardEnhancedSettings falls back to defaults on a file it cannot parse, writes
 * snake_case keys only when a value actually changes, clamps placements it stores, and clamps a
 * hand-edited placement on read.
 */
package dev.torvatia.ravengardenhanced.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.torvatia.ravengardenhanced.client.feature.classification.RavengardClass;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RavengardEnhancedSettingsTest {
    @TempDir
    Path dir;

    @Test
    void brokenFileGivesDefaults() throws Exception {
        Path file = dir.resolve("ravengardenhanced.json");
        // The JSON is cut off mid-value, so parsing fails and every getter below must return its
        // default.
        Files.writeString(file, "{\"party_waypoints_enabled\": fal");
        RavengardEnhancedSettings settings = RavengardEnhancedSettings.open(file);
        assertEquals("", settings.relayUrl());
        assertTrue(settings.isPartyWaypointsEnabled());
        assertEquals(60, settings.waypointLifetimeSeconds());
        assertFalse(settings.hasCatalogConsentDecision());
        assertFalse(settings.guiPlacement(GuiElementType.PARTY_HUD).customized());
    }

    @Test
    void writesSnakeCaseOnlyWhenAValueChanges() throws Exception {
        Path file = dir.resolve("ravengardenhanced.json");
        RavengardEnhancedSettings settings = RavengardEnhancedSettings.open(file);
        // Each of these calls sets a value equal to its default, so nothing changes and no file
        // should appear.
        settings.setPartyWaypointsEnabled(true);
        settings.setPlayerClass(RavengardClass.UNKNOWN);
        settings.resetGuiPlacements();
        assertFalse(Files.exists(file));

        settings.setPlayerClass(RavengardClass.KNIGHT);
        settings.rejectCatalogConsent();
        // Out-of-range input: x 1.5 and y -1 are clamped into 0..1, and scale 9 is clamped to the
        // party HUD's maximum, as the stored JSON below shows.
        settings.setGuiPlacement(GuiElementType.PARTY_HUD, 1.5F, -1.0F, 9.0F, true);
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals("knight", json.get("player_class").getAsString());
        assertEquals("rejected", json.get("catalog_consent").getAsString());
        // relay_url was never set but is still written, so a save also writes keys that did not
        // change.
        assertEquals("", json.get("relay_url").getAsString());
        JsonObject stored = json.getAsJsonObject("gui_placements").getAsJsonObject("party_hud");
        assertEquals(1.0F, stored.get("x").getAsFloat());
        assertEquals(0.0F, stored.get("y").getAsFloat());
        assertEquals(GuiElementType.PARTY_HUD.maximumScale(), stored.get("scale").getAsFloat());

        assertEquals(RavengardClass.KNIGHT, RavengardEnhancedSettings.open(file).playerClass());
        // With the file deleted, repeating the same values still writes nothing: saving follows
        // changes in memory, not whether the file exists.
        Files.delete(file);
        settings.setPlayerClass(RavengardClass.KNIGHT);
        settings.rejectCatalogConsent();
        assertFalse(Files.exists(file));
    }

    @Test
    void handEditedPlacementIsClampedOnRead() throws Exception {
        Path file = dir.resolve("ravengardenhanced.json");
        // x 4 is above 1 and scale 0.1 is below the catalog minimum, so both clamp; y 0.25 is in
        // range and is kept.
        Files.writeString(file, "{\"gui_placements\":{\"catalog\":{\"x\":4,\"y\":0.25,\"scale\":0.1,\"customized\":true}}}");
        GuiPlacement placement = RavengardEnhancedSettings.open(file).guiPlacement(GuiElementType.CATALOG);
        assertEquals(1.0F, placement.x());
        assertEquals(0.25F, placement.y());
        assertEquals(GuiElementType.CATALOG.minimumScale(), placement.scale());
    }
}
