// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Draws the 640x360 GUI into an image at twice that size and keeps every text drawn, with its
 * position after the pose, as {@code "text" @x,y}.
 */
public class GuiGraphicsExtractor {
    private static final int SCALE = 2;

    /**
     * Drawing goes into this in-memory image at twice the GUI scale, whereas Minecraft submits GUI
     * elements for rendering on the GPU.
     */
    private final BufferedImage image = new BufferedImage(Gui.WIDTH * SCALE, Gui.HEIGHT * SCALE, BufferedImage.TYPE_INT_ARGB);
    private final Graphics2D graphics = image.createGraphics();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor() {
        graphics.setColor(new Color(0xFF2B3A44));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public BufferedImage image() { return image; }

    public List<String> texts() { return texts; }

    public int guiWidth() { return Gui.WIDTH; }

    public int guiHeight() { return Gui.HEIGHT; }

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fill(toImage(x1, y1, x2, y2));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle area = toImage(x1, y1, x2, y2);
        scissors.push(scissors.isEmpty() ? area : area.intersection(scissors.peek()));
        graphics.setClip(scissors.peek());
    }

    public void disableScissor() {
        scissors.pop();
        graphics.setClip(scissors.peek());
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        text(font, Component.literal(text), x, y, argb, shadow);
    }

    /** Each styled part in its own colour; the colour's alpha is kept. */
    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add("\"" + text.getString() + "\" @" + Math.round(at.x) + "," + Math.round(at.y));
        // Java's monospaced font stands in for Minecraft's glyphs. It is sized only by the pose's
        // x scale, so a rotated or unevenly scaled pose does not turn or stretch the text.
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 1).deriveFont(20.0F * pose.m00()));
        int partX = x;
        for (Component part : text.toFlatList()) {
            String string = part.getString();
            TextColor color = part.getStyle().getColor();
            int partColor = color == null ? argb : argb & 0xFF000000 | color.getValue();
            if (shadow) {
                glyphs(string, partX + 1, y + 1, partColor & 0xFF000000 | (partColor & 0xFCFCFC) >> 2);
            }
            glyphs(string, partX, y, partColor);
            partX += font.width(string);
        }
    }

    public void centeredText(Font font, String text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb, true);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb, true);
    }

    /** A plain square coloured after the item id. */
    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            fill(x, y, x + 16, y + 16, 0xFF404040 + (stack.getItem().hashCode() & 0x7F7F7F));
        }
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        // Only the count is drawn here; Minecraft's item decorations also include the durability
        // bar and the cooldown overlay.
        if (stack.getCount() > 1) {
            String count = String.valueOf(stack.getCount());
            text(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    /** No textures here: a blank outlined rectangle where the image would go. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The pipeline, texture, UV and region arguments are all ignored.
        fill(x, y, x + width, y + 1, 0xFFA0A0A0);
        fill(x, y + height - 1, x + width, y + height, 0xFFA0A0A0);
        fill(x, y, x + 1, y + height, 0xFFA0A0A0);
        fill(x + width - 1, y, x + width, y + height, 0xFFA0A0A0);
    }

    private void glyphs(String text, int x, int y, int argb) {
        Vector2f at = pose.transformPosition(x, y + 7, new Vector2f());
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, at.x * SCALE, at.y * SCALE);
    }

    private Rectangle toImage(float x1, float y1, float x2, float y2) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        int left = Math.round(Math.min(a.x, b.x) * SCALE);
        int top = Math.round(Math.min(a.y, b.y) * SCALE);
        return new Rectangle(left, top, Math.round(Math.max(a.x, b.x) * SCALE) - left, Math.round(Math.max(a.y, b.y) * SCALE) - top);
    }
}
