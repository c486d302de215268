package dev.torvatia.ravengardenhanced.client.config;

/**
 * Where a panel sits: x and y are fractions (0..1) of the free travel inside the screen margin,
 * so a placement keeps its meaning when the window size changes. A placement that is not
 * customized leaves the panel where its own code draws it.
 */
public record GuiPlacement(float x, float y, float scale, boolean customized) {

    /**
     * Clamps x and y to 0..1 and scale to the type's range. A non-finite value becomes 0 for a
     * position and 1 for the scale.
     */
    public static GuiPlacement normalized(GuiElementType type, float x, float y, float scale, boolean customized) {
        return new GuiPlacement(
                clamp(x, 0.0F, 1.0F, 0.0F),
                clamp(y, 0.0F, 1.0F, 0.0F),
                clamp(scale, type.minimumScale(), type.maximumScale(), 1.0F),
                customized
        );
    }

    static GuiPlacement defaults(GuiElementType type) {
        // Not customized, so the transform stays the identity; x and y only say where the editor
        // shows the panel.
        return normalized(type, type.defaultX(), type.defaultY(), 1.0F, false);
    }

    /**
     * A value that is not a number (a hand-edited file) falls back instead of spreading NaN into
     * the drawing.
     */
    private static float clamp(float value, float minimum, float maximum, float fallback) {
        if (!Float.isFinite(value)) {
            // The fallback is clamped too, so the result always lies in the range.
            return Math.max(minimum, Math.min(maximum, fallback));
        }
        return Math.max(minimum, Math.min(maximum, value));
    }
}
