package dev.torvatia.ravengardenhanced.client.config;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Moves a panel from where its own code draws it to where the layout editor placed it:
 * screen = offset + local * scale, with local the panel's default coordinates.
 */
public final class GuiElementTransform {
    private static final int VIEWPORT_MARGIN = 4;
    /**
     * Shared by every placement that was never customized: no offset and scale 1.
     */
    private static final GuiElementTransform IDENTITY = new GuiElementTransform(0.0F, 0.0F, 1.0F);

    private final float offsetX;
    private final float offsetY;
    private final float scale;

    private GuiElementTransform(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }

    /**
     * left, top, width and height are the panel's default rectangle. The target corner is worked
     * out as the editor's bounds() does from the preview size, so the panel lands where the
     * preview was left; it is then pulled back inside the margin when the real panel is larger
     * than its preview.
     */
    public static GuiElementTransform resolve(
            GuiElementType type,
            int guiWidth,
            int guiHeight,
            int left,
            int top,
            int width,
            int height
    ) {
        return resolve(RavengardEnhancedSettings.get().guiPlacement(type), type, guiWidth, guiHeight, left, top, width, height);
    }

    static GuiElementTransform resolve(
            GuiPlacement placement,
            GuiElementType type,
            int guiWidth,
            int guiHeight,
            int left,
            int top,
            int width,
            int height
    ) {
        if (!placement.customized()) {
            return IDENTITY;
        }
        float scale = placement.scale();
        // Example at scale 1 on a 480 px wide screen: a 180 px preview at fraction 0.5 starts at
        // 150. A 400 px panel there is pulled back to 76.
        int targetLeft = place(placement.x(), guiWidth, Math.round(type.previewWidth() * scale), Math.round(width * scale));
        int targetTop = place(placement.y(), guiHeight, Math.round(type.previewHeight() * scale), Math.round(height * scale));
        // Chosen so the panel's default corner (left, top) lands on the target, since target =
        // offset + left * scale.
        return new GuiElementTransform(targetLeft - left * scale, targetTop - top * scale, scale);
    }

    private static int place(float fraction, int guiSize, int previewSize, int panelSize) {
        // Preview size is at least 1 px, and travel never drops below the margin. A preview wider
        // than the screen therefore always starts at the margin.
        int maximum = Math.max(VIEWPORT_MARGIN, guiSize - Math.max(1, previewSize) - VIEWPORT_MARGIN);
        int start = VIEWPORT_MARGIN + Math.round(fraction * (maximum - VIEWPORT_MARGIN));
        // A panel wider than the screen pins to the margin, like the editor's oversized previews.
        return Math.max(VIEWPORT_MARGIN, Math.min(start, guiSize - panelSize - VIEWPORT_MARGIN));
    }

    /**
     * Every push must be matched by pop, even for the identity, so callers need no branch.
     */
    public void push(GuiGraphicsExtractor graphics) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(offsetX, offsetY);
        graphics.pose().scale(scale);
    }

    public void pop(GuiGraphicsExtractor graphics) {
        graphics.pose().popMatrix();
    }

    /**
     * Maps a screen point back into the panel's default coordinates, for hit tests against the
     * unmoved bounds.
     */
    public double toLocalX(double screenX) {
        // Placements from the settings have a scale of 0.5 to 2, so this never divides by zero for
        // them.
        return (screenX - offsetX) / scale;
    }

    public double toLocalY(double screenY) {
        return (screenY - offsetY) / scale;
    }
}
