/*
 * Lists the game's classes, each with a lowercase id, a display name and two marker characters
 * that are searched for in item lore and in nameplate text. Lookup works from a nameplate, taking
 * the first class whose nameplate glyph appears, or from an id string, and falls back to UNKNOWN
 * when nothing matches. UNKNOWN carries the null character for both markers and is excluded from
 * every match, so it serves only as that fallback.
 */
package dev.torvatia.ravengardenhanced.client.feature.classification;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum RavengardClass {
    UNKNOWN("unknown", "Unknown", '\0', '\0'),
    ASSASSIN("assassin", "Assassin", '\uE200', '\uE225'),
    KNIGHT("knight", "Knight", '\uE210', '\uE226'),
    HUNTER("hunter", "Hunter", '\uE221', '\uE227'),
    WARRIOR("warrior", "Warrior", '\uE21E', '\uE228');

    private final String id;
    private final String displayName;
    // Font glyphs that mark the class in item lore and in player nameplates.
    private final char itemGlyph;
    private final char nameplateGlyph;

    RavengardClass(String id, String displayName, char itemGlyph, char nameplateGlyph) {
        this.id = id;
        this.displayName = displayName;
        this.itemGlyph = itemGlyph;
        this.nameplateGlyph = nameplateGlyph;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String nameplateGlyph() {
        // UNKNOWN yields an empty string rather than its null character, so appending it to text
        // adds nothing.
        return this == UNKNOWN ? "" : Character.toString(nameplateGlyph);
    }

    public boolean appearsInItemText(String text) {
        // The UNKNOWN guard keeps its '\0' glyph from matching any text that contains a null
        // character.
        return this != UNKNOWN && text != null && text.indexOf(itemGlyph) >= 0;
    }

    public boolean appearsInNameplate(String text) {
        return this != UNKNOWN && text != null && text.indexOf(nameplateGlyph) >= 0;
    }

    public static RavengardClass fromNameplate(Component component) {
        return component == null ? UNKNOWN : fromNameplate(component.getString());
    }

    public static RavengardClass fromNameplate(String text) {
        // Declaration order breaks ties: a nameplate carrying both the knight and hunter glyphs
        // resolves to KNIGHT.
        for (RavengardClass ravengardClass : values()) {
            if (ravengardClass.appearsInNameplate(text)) {
                return ravengardClass;
            }
        }
        return UNKNOWN;
    }

    public static RavengardClass fromId(String value) {
        // Input is trimmed and lowercased with the root locale, so " Knight " becomes "knight" and
        // maps to KNIGHT whatever the default locale is; null becomes "", which matches no id and
        // gives UNKNOWN.
        String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        for (RavengardClass ravengardClass : values()) {
            if (ravengardClass.id.equals(normalized)) {
                return ravengardClass;
            }
        }
        return UNKNOWN;
    }
}
