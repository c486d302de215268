/*
 * Draws a fixed 24-pixel-high dialog button in one of two colour sets, chosen by the constructor's
 * agreement flag, and runs the supplied action when pressed. Mouse clicks set a held flag and a
 * short deadline, and rendering reads both to show a pressed look that sinks one pixel. A quick
 * click therefore still shows the pressed state briefly after release. The button is drawn as a
 * frame, an edge ring, a face and, when not pressed, a thin highlight, each inset one more pixel
 * than the last, with the label centred on top.
 */
package dev.torvatia.ravengardenhanced.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class RavengardConsentButton extends AbstractButton {
    /**
     * 110 ms in nanoseconds, compared against System.nanoTime().
     */
    private static final long PRESS_NANOS = 110_000_000L;
    private static final int FRAME = 0xFF080C12;
    private static final int TEXT = 0xFFFFFFFF;

    private final Runnable action;
    private final int edge;
    private final int edgeHovered;
    private final int face;
    private final int faceHovered;
    private final int facePressed;
    private boolean held;
    private long pressedUntil;

    RavengardConsentButton(int x, int y, int width, Component message, boolean agreement, Runnable action) {
        super(x, y, width, 24, message);
        this.action = action;
        if (agreement) {
            this.edge = 0xFF35683A;
            this.edgeHovered = 0xFF79C66F;
            this.face = 0xFF244C2A;
            this.faceHovered = 0xFF316B39;
            this.facePressed = 0xFF18351D;
        } else {
            this.edge = 0xFF7B302C;
            this.edgeHovered = 0xFFDF6B5F;
            this.face = 0xFF592724;
            this.faceHovered = 0xFF79342F;
            this.facePressed = 0xFF3C1A18;
        }
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.action.run();
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.held = true;
        // The deadline keeps the pressed look for at least 110 ms even when onRelease clears held
        // right away.
        this.pressedUntil = System.nanoTime() + PRESS_NANOS;
        super.onClick(event, doubleClick);
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        this.held = false;
        super.onRelease(event);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Either source counts: held covers a long press, and the deadline covers a quick click.
        boolean pressed = this.held || System.nanoTime() < this.pressedUntil;
        int y = this.getY() + (pressed ? 1 : 0);
        int right = this.getX() + this.getWidth();
        int bottom = y + this.getHeight();
        graphics.fill(this.getX(), y, right, bottom, FRAME);
        graphics.fill(this.getX() + 1, y + 1, right - 1, bottom - 1, this.isHoveredOrFocused() ? this.edgeHovered : this.edge);
        graphics.fill(this.getX() + 2, y + 2, right - 2, bottom - 2, pressed ? this.facePressed : this.isHoveredOrFocused() ? this.faceHovered : this.face);
        if (!pressed) {
            // One-pixel-high strip along the top of the face, omitted while pressed.
            graphics.fill(this.getX() + 3, y + 3, right - 3, y + 4, 0x45FFFFFF);
        }

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        // Centring uses integer division, so a 100-wide button with 40-wide text puts the text 30
        // pixels in from the left.
        graphics.text(
            font,
            this.getMessage(),
            this.getX() + (this.getWidth() - font.width(this.getMessage())) / 2,
            y + (this.getHeight() - font.lineHeight) / 2,
            TEXT,
            false
        );
    }

    @Override
    public void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
