/*
 * Produces a single-count copy of an item stack with trailing star symbols stripped from its names
 * and with lore stat lines rewritten through CatalogTextNormalizer. The per-character styling of
 * the original is kept. normalize copies the stack, then cleans the custom and item name
 * components. It rebuilds only those lore lines for which editsFor returns edits. stylesFor maps
 * each character of a flattened line to its style, so normalizeLoreLine can splice in replacements
 * and regroup the untouched text into runs of equal style.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

final class CatalogItemNormalizer {

    private CatalogItemNormalizer() {
    }

    static ItemStack normalize(ItemStack source) {
        // The count is forced to one so the catalog copy does not depend on stack size; the source
        // stack itself is never modified.
        ItemStack normalized = source.copyWithCount(1);
        Component hoverName = source.getHoverName();
        String baseName = CatalogTextNormalizer.normalizeName(hoverName.getString());
        Component customName = source.get(DataComponents.CUSTOM_NAME);
        Component itemName = source.get(DataComponents.ITEM_NAME);
        if (customName != null) {
            normalized.set(DataComponents.CUSTOM_NAME, normalizeNameComponent(customName));
        }
        if (itemName != null) {
            normalized.set(DataComponents.ITEM_NAME, normalizeNameComponent(itemName));
        }
        // If neither name component exists but the hover name still carries stars, the stripped
        // text is written as a new custom name in the hover name's style.
        if (!baseName.equals(hoverName.getString()) && customName == null && itemName == null) {
            normalized.set(DataComponents.CUSTOM_NAME,
                Component.literal(baseName).withStyle(hoverName.getStyle()));
        }

        ItemLore lore = source.get(DataComponents.LORE);
        if (lore == null || lore.lines().isEmpty()) {
            return normalized;
        }

        boolean changed = false;
        List<Component> lines = new ArrayList<>(lore.lines().size());
        for (Component line : lore.lines()) {
            Component updated = normalizeLoreLine(line);
            lines.add(updated);
            // Identity comparison works because normalizeLoreLine returns the same instance when
            // no edit applies. The lore component is replaced only if at least one line actually
            // changed.
            changed |= updated != line;
        }
        if (changed) {
            normalized.set(DataComponents.LORE, new ItemLore(List.copyOf(lines)));
        }
        return normalized;
    }

    private static Component normalizeNameComponent(Component name) {
        String normalized = CatalogTextNormalizer.normalizeName(name.getString());
        return normalized.equals(name.getString())
            ? name
            : Component.literal(normalized).withStyle(name.getStyle());
    }

    /**
     * Rebuilds a line from the edits in ascending order. The text between edits is copied with its
     * original styles, and each edit's range is swapped for its replacement text.
     */
    private static Component normalizeLoreLine(Component line) {
        String text = line.getString();
        List<CatalogTextNormalizer.TextEdit> edits = CatalogTextNormalizer.editsFor(text);
        if (edits.isEmpty()) {
            return line;
        }

        Style[] styles = stylesFor(line, text);
        MutableComponent result = Component.empty();
        int cursor = 0;
        for (CatalogTextNormalizer.TextEdit edit : edits) {
            appendOriginal(result, text, styles, cursor, edit.start());
            // An empty replacement, as for a removed multiplier tag, adds nothing. Otherwise the
            // new text takes the style of the character at the edit's start, so a rewritten number
            // keeps that number's colour.
            if (!edit.replacement().isEmpty()) {
                result.append(Component.literal(edit.replacement())
                    .withStyle(styleAt(styles, edit.start(), line.getStyle())));
            }
            cursor = edit.end();
        }
        appendOriginal(result, text, styles, cursor, text.length());
        return result;
    }

    private static Style[] stylesFor(Component line, String text) {
        Style[] styles = new Style[text.length()];
        Arrays.fill(styles, line.getStyle());
        int offset = 0;
        // Each flat part claims the next run of characters by its string length. Characters beyond
        // the parts' total keep the line's root style, and part text that runs past the line
        // length is cut off.
        for (Component part : line.toFlatList()) {
            String partText = part.getString();
            int end = Math.min(text.length(), offset + partText.length());
            Arrays.fill(styles, offset, end, part.getStyle());
            offset = end;
            if (offset >= text.length()) {
                break;
            }
        }
        return styles;
    }

    private static void appendOriginal(
        MutableComponent output,
        String text,
        Style[] styles,
        int start,
        int end
    ) {
        // Consecutive characters with equal styles are merged into one literal. For example,
        // styles A, A, B over "abc" yield "ab" in A and "c" in B.
        int cursor = start;
        while (cursor < end) {
            Style style = styleAt(styles, cursor, Style.EMPTY);
            int next = cursor + 1;
            while (next < end && style.equals(styleAt(styles, next, Style.EMPTY))) {
                next++;
            }
            output.append(Component.literal(text.substring(cursor, next)).withStyle(style));
            cursor = next;
        }
    }

    private static Style styleAt(Style[] styles, int index, Style fallback) {
        // An empty line has no per-character styles, so the fallback is returned; otherwise the
        // index is clamped into the array's range.
        if (styles.length == 0) {
            return fallback;
        }
        return styles[Math.max(0, Math.min(styles.length - 1, index))];
    }
}
