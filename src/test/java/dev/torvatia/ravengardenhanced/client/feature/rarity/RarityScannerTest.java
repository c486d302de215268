/*
 * Builds compass stacks with optional custom data and tooltip style, one lore line and a custom
 * name. It checks that detect takes the rarity from the first source naming one: custom data, then
 * tooltip style, then lore, then name.
 */
package dev.torvatia.ravengardenhanced.client.feature.rarity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.Test;

class RarityScannerTest {

    @Test
    void customDataBeatsTooltipStyleWhichBeatsLoreWhichBeatsName() {
        assertEquals(Optional.of(ItemRarity.RARE), RarityScanner.detect(stack("{rarity:\"rare\"}", "style/common", "UNCOMMON WEAPON", "Common Blade")));
        // Custom data without a rarity key passes on to the "style/common" tooltip style.
        assertEquals(Optional.of(ItemRarity.COMMON), RarityScanner.detect(stack("{id:\"blade\"}", "style/common", "UNCOMMON WEAPON", "Rare Blade")));
        // "style/plain" names no rarity, so the lore decides, with its formatting codes ignored.
        assertEquals(Optional.of(ItemRarity.UNCOMMON), RarityScanner.detect(stack(null, "style/plain", "§l§aUNCOMMON WEAPON", "Rare Blade")));
        // With no style and no rarity word in the lore, the name "Rare Blade" decides.
        assertEquals(Optional.of(ItemRarity.RARE), RarityScanner.detect(stack(null, null, "Damage +4", "Rare Blade")));
        // "Rarer" is not read as Rare.
        assertEquals(Optional.empty(), RarityScanner.detect(stack(null, null, "Damage +4", "Rarer Blade")));
    }

    /**
     * Null customData or style leaves that component unset; lore and name are always set.
     */
    private static ItemStack stack(String customData, String style, String lore, String name) {
        ItemStack stack = new ItemStack(Items.COMPASS);
        if (customData != null) stack.set(DataComponents.CUSTOM_DATA, new CustomData(customData));
        if (style != null) stack.set(DataComponents.TOOLTIP_STYLE, Identifier.fromNamespaceAndPath("hypixel_ravengard", style));
        stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(lore))));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }
}
