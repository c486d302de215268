/*
 * Record pairing a catalog entry with the item stack shown for it.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import net.minecraft.world.item.ItemStack;

public record CatalogDisplayItem(CatalogItemEntry entry, ItemStack stack) {
}
