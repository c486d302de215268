/*
 * Shrinks a screen laid out for a fixed design size so that it fits the window, and never enlarges
 * it. Each frame, extractRenderState works out one scale, converts the mouse position into layout
 * space and pushes that scale onto the pose stack. Under that scale it runs the subclass's
 * renderResponsive and then the base screen's own extraction. Every mouse input override divides
 * window coordinates by the same scale, so widgets placed in layout space line up with where the
 * user points.
 */
package dev.torvatia.ravengardenhanced.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ResponsiveScreen extends Screen {

    /**
     * Space kept free on each side of the window, so the design must fit in width minus 16 and
     * height minus 16.
     */
    private static final int VIEWPORT_MARGIN = 8;

    private final int designWidth;
    private final int designHeight;

    protected ResponsiveScreen(Component title, int designWidth, int designHeight) {
        super(title);
        this.designWidth = designWidth;
        this.designHeight = designHeight;
    }

    protected final int layoutWidth() {
        // This is never smaller than the design size. For a 300x200 window and a 320x240 design,
        // the scale is about 0.767, so the layout is 391 wide and 260 high.
        return Math.max(designWidth, (int) Math.floor(width / responsiveScale()));
    }

    protected final int layoutHeight() {
        return Math.max(designHeight, (int) Math.floor(height / responsiveScale()));
    }

    protected final float responsiveScale() {
        // Clamping to at least 1 keeps the scale above zero on tiny windows, so the divisions by
        // scale never produce infinity.
        float availableWidth = Math.max(1, width - VIEWPORT_MARGIN * 2);
        float availableHeight = Math.max(1, height - VIEWPORT_MARGIN * 2);
        // The smaller ratio wins so that both axes fit, and the cap at 1.0 stops large windows
        // from enlarging the design.
        return Math.min(1.0F, Math.min(availableWidth / designWidth, availableHeight / designHeight));
    }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        float scale = responsiveScale();
        int layoutMouseX = toLayout(mouseX, scale);
        int layoutMouseY = toLayout(mouseY, scale);

        // The pop must match this push, or the scale would leak into later rendering.
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale);
        renderResponsive(graphics, layoutMouseX, layoutMouseY, partialTick);
        super.extractRenderState(graphics, layoutMouseX, layoutMouseY, partialTick);
        graphics.pose().popMatrix();
    }

    protected abstract void renderResponsive(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        float scale = responsiveScale();
        super.mouseMoved(mouseX / scale, mouseY / scale);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(toLayout(event), doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return super.mouseReleased(toLayout(event));
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        float scale = responsiveScale();
        // Drag deltas are window distances, so they shrink by the same factor as the position.
        return super.mouseDragged(toLayout(event), dragX / scale, dragY / scale);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        float scale = responsiveScale();
        // Only the position is rescaled; the scroll amounts pass through unchanged.
        return super.mouseScrolled(mouseX / scale, mouseY / scale, horizontalAmount, verticalAmount);
    }

    private MouseButtonEvent toLayout(MouseButtonEvent event) {
        float scale = responsiveScale();
        // At full scale the original event is reused and no new event is built.
        if (scale == 1.0F) {
            return event;
        }
        return new MouseButtonEvent(event.x() / scale, event.y() / scale, event.buttonInfo());
    }

    private static int toLayout(int coordinate, float scale) {
        // Floors toward layout space; for example, 100 at scale 0.75 becomes 133.
        return (int) Math.floor(coordinate / scale);
    }
}
