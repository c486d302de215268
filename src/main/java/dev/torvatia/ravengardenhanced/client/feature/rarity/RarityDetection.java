/*
 * Holds a detected rarity together with the string recorded as its source.
 */
package dev.torvatia.ravengardenhanced.client.feature.rarity;

public record RarityDetection(ItemRarity rarity, String source) {
}
