/*
 * Record pairing a component identifier with its value as strings.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

public record CatalogComponent(
    String id,
    String value
) {
}
