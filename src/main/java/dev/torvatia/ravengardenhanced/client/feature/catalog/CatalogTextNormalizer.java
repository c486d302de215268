/*
 * Text rules used by the item normalizer. Names lose their trailing star symbols. For a lore line
 * with a bracketed multiplier such as [2x], the tag is removed and the first number before it is
 * divided by that factor. editsFor expresses this as start/end replacement ranges, and
 * normalizeLoreText applies them to plain text.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CatalogTextNormalizer {

    private static final Pattern TRAILING_STARS = Pattern.compile("\\s*[★☆✦✧✪⭐]+\\s*$");
    private static final Pattern MODIFIER = Pattern.compile("\\s*(?:\\[|\\()\\s*\\+?([0-9]+(?:\\.[0-9]+)?)\\s*[x×]\\s*(?:\\]|\\))", Pattern.CASE_INSENSITIVE);
    private static final Pattern STAT_VALUE = Pattern.compile("[+-]?[0-9]+(?:\\.[0-9]+)?");

    private CatalogTextNormalizer() {
    }

    static String normalizeName(String name) {
        return TRAILING_STARS.matcher(name == null ? "" : name).replaceFirst("").trim();
    }

    static String normalizeLoreText(String text) {
        List<TextEdit> edits = editsFor(text);
        if (edits.isEmpty()) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int cursor = 0;
        for (TextEdit edit : edits) {
            result.append(text, cursor, edit.start()).append(edit.replacement());
            cursor = edit.end();
        }
        return result.append(text, cursor, text.length()).toString();
    }

    static List<TextEdit> editsFor(String text) {
        Matcher modifier = MODIFIER.matcher(text);
        if (!modifier.find()) {
            return List.of();
        }

        List<TextEdit> edits = new ArrayList<>(2);
        // On lines mentioning attack speed, the number is left as shown and only the multiplier
        // tag is removed.
        if (!text.toLowerCase(Locale.ROOT).contains("attack speed")) {
            Matcher value = STAT_VALUE.matcher(text);
            // Only the first number in the line counts, and only when it precedes the tag. For
            // example, "+10 Strength (2x)" becomes "+5 Strength".
            if (value.find() && value.start() < modifier.start()) {
                String baseValue = divide(value.group(), modifier.group(1));
                if (baseValue != null) {
                    edits.add(new TextEdit(value.start(), value.end(), baseValue));
                }
            }
        }
        edits.add(new TextEdit(modifier.start(), modifier.end(), ""));
        // Sorting keeps the edits in text order, which the cursor loops in both normalizers rely
        // on.
        edits.sort(Comparator.comparingInt(TextEdit::start));
        return List.copyOf(edits);
    }

    private static String divide(String displayedValue, String multiplierValue) {
        try {
            BigDecimal displayed = new BigDecimal(displayedValue);
            BigDecimal multiplier = new BigDecimal(multiplierValue);
            // A zero or negative multiplier yields null, which leaves the displayed number
            // unchanged.
            if (multiplier.signum() <= 0) {
                return null;
            }
            // The quotient uses two decimal places, half-up, with trailing zeros dropped: 10 / 3
            // gives 3.33 and 7.5 / 1.5 gives 5. toPlainString prints 100 rather than 1E+2.
            BigDecimal base = displayed.divide(multiplier, 2, RoundingMode.HALF_UP)
                .stripTrailingZeros();
            String result = base.toPlainString();
            // A plus sign is restored only if the input had one and the result is not negative.
            return displayedValue.startsWith("+") && base.signum() >= 0 ? "+" + result : result;
        } catch (NumberFormatException | ArithmeticException ignored) {
            return null;
        }
    }

    record TextEdit(int start, int end, String replacement) {
    }
}
