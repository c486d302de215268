/*
 * Checks how GuiElementTransform.resolve turns screen points into the party HUD's local
 * coordinates on a 640x360 screen. It covers a placement that is not customised, one whose scale
 * is clamped, and a panel taller than its preview.
 */
package dev.torvatia.ravengardenhanced.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GuiElementTransformTest {
    private static final GuiElementType HUD = GuiElementType.PARTY_HUD;

    @Test
    void notCustomizedLeavesThePanelWhereItsCodeDrawsIt() {
        // Customised is false, so position 1,1 and scale 2 are ignored and points map to
        // themselves.
        GuiPlacement moved = GuiPlacement.normalized(HUD, 1.0F, 1.0F, 2.0F, false);
        GuiElementTransform transform = GuiElementTransform.resolve(moved, HUD, 640, 360, 7, 7, 158, 90);
        assertEquals(123.0, transform.toLocalX(123.0));
        assertEquals(45.0, transform.toLocalY(45.0));
    }

    @Test
    void customizedPutsTheDefaultCornerAtTheStoredPlaceAndScale() {
        // Scale 5 is clamped to 2: the 316x224 preview in the far corner starts at 320,132.
        GuiPlacement placement = GuiPlacement.normalized(HUD, 1.0F, 1.0F, 5.0F, true);
        GuiElementTransform transform = GuiElementTransform.resolve(placement, HUD, 640, 360, 7, 7, 158, 90);
        assertEquals(7.0, transform.toLocalX(320.0), 1e-4);
        assertEquals(7.0, transform.toLocalY(132.0), 1e-4);
        // The right edge lands 158 local units after the left, which confirms the scale of 2 (316
        // / 158).
        assertEquals(7.0 + 158.0, transform.toLocalX(320.0 + 316.0), 1e-4);
    }

    @Test
    void panelTallerThanItsPreviewStaysInsideTheMargin() {
        // At y = 1 the 112-high preview starts at 244, but a 300-high panel must start at 56.
        GuiPlacement placement = GuiPlacement.normalized(HUD, 0.0F, 1.0F, 1.0F, true);
        // Each case keeps a 4 px margin: 640 - 316 - 320, 360 - 224 - 132 and 360 - 300 - 56 all
        // give 4, and x = 0 starts at 4.
        GuiElementTransform transform = GuiElementTransform.resolve(placement, HUD, 640, 360, 7, 20, 158, 300);
        assertEquals(20.0, transform.toLocalY(56.0), 1e-4);
        assertEquals(7.0, transform.toLocalX(4.0), 1e-4);
    }
}
