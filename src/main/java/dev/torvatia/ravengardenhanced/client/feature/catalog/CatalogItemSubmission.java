/*
 * Item payload with the same fields as CatalogItemEntry, minus the first-seen timestamp.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import com.google.gson.JsonElement;

import java.util.List;

public record CatalogItemSubmission(
    String name,
    String itemId,
    JsonElement stack,
    List<CatalogComponent> components,
    String rarity,
    String category,
    String subcategory,
    List<String> allowedClasses,
    Long sellPrice
) {
}
