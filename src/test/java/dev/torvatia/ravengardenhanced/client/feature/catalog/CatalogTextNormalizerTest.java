/*
 * Checks that a "[Nx]" or "(N×)" multiplier tag is removed and its factor divided out of the
 * line's number, and that star marks are stripped from item names.
 */
package dev.torvatia.ravengardenhanced.client.feature.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CatalogTextNormalizerTest {

    @Test
    void multipliersAreDividedOutAndTheirTagsDropped() {
        assertEquals("+10 Damage", CatalogTextNormalizer.normalizeLoreText("+15 Damage [1.5x]"));
        assertEquals("7 Defense", CatalogTextNormalizer.normalizeLoreText("21 Defense (3×)"));
        // 7 / 3 = 2.333…, written with two decimals as 2.33.
        assertEquals("+2.33 Health", CatalogTextNormalizer.normalizeLoreText("+7 Health [3x]"));
        assertEquals("+1.5 Attack Speed", CatalogTextNormalizer.normalizeLoreText("+1.5 Attack Speed [2x]"));
        // A zero factor leaves the number as it was and only drops the tag.
        assertEquals("+15 Damage", CatalogTextNormalizer.normalizeLoreText("+15 Damage [0x]"), "no division by zero");
        assertEquals("Iron Dagger", CatalogTextNormalizer.normalizeName("Iron Dagger ★★"));
    }
}
