// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Every glyph advances 6 GUI pixels. */
public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    /**
     * Each code point advances 6 pixels here; Minecraft uses each glyph's own width.
     */
    public int width(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }

    public int width(Component text) { return width(text.getString()); }

    public String plainSubstrByWidth(String text, int width) {
        int glyphs = Math.max(0, Math.min(text.codePointCount(0, text.length()), width / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, glyphs));
    }
}
