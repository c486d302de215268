/*
 * Derives a category and subcategory for an item stack from its item model identifier. The
 * identifier must use the hypixel_ravengard namespace and have a path of the form
 * item/<category>/<subcategory>. Any stack that does not fit this shape gets OTHER /
 * UNCATEGORIZED.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

final class CatalogItemClassifier {

    private CatalogItemClassifier() {
    }

    static Classification detect(ItemStack stack) {
        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        if (model == null || !"hypixel_ravengard".equals(model.getNamespace())) {
            return Classification.uncategorized();
        }
        String[] segments = model.getPath().split("/");
        // Segments after the third are ignored. For example, the path item/sword/iron/gold gives
        // category SWORD and subcategory IRON.
        if (segments.length < 3 || !"item".equals(segments[0])) {
            return Classification.uncategorized();
        }

        String category = normalizeSegment(segments[1]);
        String subcategory = normalizeSegment(segments[2]);
        return category.isEmpty() || subcategory.isEmpty()
            ? Classification.uncategorized()
            : new Classification(category, subcategory);
    }

    private static String normalizeSegment(String value) {
        String normalized = value == null ? "" : value.trim().toUpperCase(Locale.ROOT);
        // After trimming and uppercasing, a segment must be 2 to 32 letters, digits or
        // underscores. Anything else becomes empty, and detect treats that as uncategorized.
        return normalized.matches("[A-Z0-9_]{2,32}") ? normalized : "";
    }

    record Classification(String category, String subcategory) {

        static Classification uncategorized() {
            return new Classification("OTHER", "UNCATEGORIZED");
        }
    }
}
