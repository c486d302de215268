/*
 * Catalog record of one item: name, id, serialized stack JSON, components, classification, allowed
 * classes, an optional boxed sell price and a first-seen time.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import com.google.gson.JsonElement;

import java.util.List;

public record CatalogItemEntry(
    String name,
    String itemId,
    JsonElement stack,
    List<CatalogComponent> components,
    String rarity,
    String category,
    String subcategory,
    List<String> allowedClasses,
    Long sellPrice,
    long firstSeenAt
) {
}
