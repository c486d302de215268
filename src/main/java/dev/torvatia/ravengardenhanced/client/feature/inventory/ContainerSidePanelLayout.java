/*
 * Computes screen rectangles for panels drawn beside a container screen, kept at least four pixels
 * inside the GUI area. The beside method places a panel to the right of the container image at the
 * same height, and attached stacks a second panel under or over an existing rectangle. Both return
 * null when the space left is below the requested minimum, so callers must handle that. Bounds
 * treats its right and bottom edges as exclusive.
 */
package dev.torvatia.ravengardenhanced.client.feature.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;

final class ContainerSidePanelLayout {
    static final int PANEL_GAP = 4;
    static final int MAXIMUM_WIDTH = 180;
    static final int MINIMUM_WIDTH = 92;

    private static final int VIEWPORT_MARGIN = 4;

    private ContainerSidePanelLayout() {
    }

    static Bounds beside(GuiGraphicsExtractor graphics, int screenLeft, int screenTop, int imageWidth, int imageHeight) {
        int left = screenLeft + imageWidth + PANEL_GAP;
        // With GUI width 400, screenLeft 100 and imageWidth 176, left is 280 and right is min(396,
        // 460) = 396, a width of 116; at GUI width 360 the width drops to 76, below 92, so null is
        // returned.
        int right = Math.min(graphics.guiWidth() - VIEWPORT_MARGIN, left + MAXIMUM_WIDTH);
        if (right - left < MINIMUM_WIDTH) {
            return null;
        }
        return new Bounds(left, screenTop, right, screenTop + imageHeight);
    }

    // Places the panel below the anchor, or above it when there is not enough room below.
    static Bounds attached(Bounds anchor, int guiHeight, int desiredHeight, int minimumHeight) {
        // A two-pixel gap separates the panel from the anchor on either side.
        int top = anchor.bottom() + 2;
        int bottom = Math.min(guiHeight - VIEWPORT_MARGIN, top + desiredHeight);
        if (bottom - top >= minimumHeight) {
            return new Bounds(anchor.left(), top, anchor.right(), bottom);
        }
        bottom = anchor.top() - 2;
        // The top is clamped to the margin, so above the anchor the panel may come out shorter
        // than desired but still at least minimumHeight.
        top = Math.max(VIEWPORT_MARGIN, bottom - desiredHeight);
        if (bottom - top >= minimumHeight) {
            return new Bounds(anchor.left(), top, anchor.right(), bottom);
        }
        return null;
    }

    record Bounds(int left, int top, int right, int bottom) {
        int width() {
            return right - left;
        }

        int height() {
            return bottom - top;
        }

        boolean contains(double x, double y) {
            // The right and bottom edges are excluded, so a point on a border shared by two
            // adjacent bounds falls in only one of them.
            return x >= left && x < right && y >= top && y < bottom;
        }
    }
}
