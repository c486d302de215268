// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour plus the on/off formats; a null format is inherited from the parent. */
public record Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
    /**
     * Unlike the game's Style, this one has no click, hover, insertion or font fields.
     */
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    public TextColor getColor() { return color; }

    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> new Style(new TextColor(formatting.getColor()), bold, italic, underlined, strikethrough, obfuscated);
        };
    }

    /** This style over a parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated);
    }
}
