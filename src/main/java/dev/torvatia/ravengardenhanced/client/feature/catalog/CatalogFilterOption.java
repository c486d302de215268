/*
 * Filter option whose constructor turns a null label or value into an empty string and clamps
 * depth to 0 or 1.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

public record CatalogFilterOption(String label, String value, int depth) {
    public CatalogFilterOption {
        label = label == null ? "" : label;
        value = value == null ? "" : value;
        depth = Math.max(0, Math.min(1, depth));
    }
}
