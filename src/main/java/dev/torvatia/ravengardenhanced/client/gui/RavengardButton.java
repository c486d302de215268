/*
 * Draws a button as nested filled rectangles whose colours follow hover and a pressed flag, and
 * runs the supplied action from onPress.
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

/**
 * A plain button in the frame, brass and wood of the mod's panels, which runs its action on press.
 */
public final class RavengardButton extends AbstractButton {
    private static final int FRAME = 0xFF130A08;
    private static final int BRASS_DARK = 0xFF66502C;
    private static final int BRASS = 0xFFC29B51;
    private static final int WOOD_DARK = 0xFF25130F;
    private static final int WOOD = 0xFF3B2118;
    private static final int WOOD_LIGHT = 0xFF55301F;
    private static final int TEXT = 0xFFEFE5C8;

    private final Runnable action;
    /**
     * Set by onClick and cleared by onRelease; it changes only the drawing, while the action
     * itself runs from onPress.
     */
    private boolean held;

    public RavengardButton(int x, int y, int width, int height, Component message, Runnable action) {
        super(x, y, width, height, message);
        this.action = action;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        this.action.run();
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.held = true;
        super.onClick(event, doubleClick);
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        this.held = false;
        super.onRelease(event);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = this.isHoveredOrFocused();
        // A held button sinks one pixel, with its bottom moving along, as the consent buttons do.
        int y = this.getY() + (this.held ? 1 : 0);
        int right = this.getX() + this.getWidth();
        int bottom = y + this.getHeight();
        // Each fill is inset one pixel more than the last: a 1 px dark frame, a 1 px brass ring,
        // then the wood face. On a 100x20 button at 10,10 the wood spans x 12..108 and y 12..28.
        graphics.fill(this.getX(), y, right, bottom, FRAME);
        graphics.fill(this.getX() + 1, y + 1, right - 1, bottom - 1, hovered ? BRASS : BRASS_DARK);
        graphics.fill(this.getX() + 2, y + 2, right - 2, bottom - 2, this.held ? WOOD_DARK : hovered ? WOOD_LIGHT : WOOD);
        if (!this.held) {
            // A faint white line (alpha 0x45), one pixel tall, across the top of the face; it is
            // left out while held so the button looks pressed.
            graphics.fill(this.getX() + 3, y + 3, right - 3, y + 4, 0x45FFFFFF);
        }

        Font font = Minecraft.getInstance().font;
        // The text is centred with integer division and uses the shifted y, so it sinks with the
        // body. With width 216 and a text 60 wide, it starts 78 px in.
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
