/*
 * Strips § formatting from a nameplate and returns the first level tag it finds, either bracketed
 * digits or an "lv" prefix, as a record whose level is empty when none is found.
 */
package dev.torvatia.ravengardenhanced.client.feature.playerlist;

import java.util.OptionalInt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the level tag of a nameplate, written as "[12]" or "Lv 12".
 */
public final class PlayerLevelParser {
    private static final Pattern FORMATTING = Pattern.compile("§[0-9A-FK-ORa-fk-or]");
    private static final Pattern LEVEL = Pattern.compile("(?i)\\[(\\d{1,3})]|\\blv(?:l)?\\.?\\s*(\\d{1,3})\\b");

    private PlayerLevelParser() {
    }

    public static ParsedPlayer parse(String nameplate) {
        Matcher matcher = LEVEL.matcher(FORMATTING.matcher(nameplate == null ? "" : nameplate).replaceAll(""));
        if (!matcher.find()) {
            return new ParsedPlayer(OptionalInt.empty());
        }
        // Only the alternative that matched sets its group: "§a[12] Alice" becomes "[12] Alice"
        // and fills group 1, while "Lvl. 7" fills group 2.
        String digits = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
        return new ParsedPlayer(OptionalInt.of(Integer.parseInt(digits)));
    }

    public record ParsedPlayer(OptionalInt level) {
    }
}
