package dev.torvatia.ravengardenhanced.client.feature.rarity;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Finds an item's rarity from its data components, or gives empty when none of them names one.
 */
public final class RarityScanner {
    private RarityScanner() {
    }

    /**
     * Explicit custom data wins over the tooltip style, and both win over text: lore lines first,
     * then the name, since a name such as "Rare Iron Dagger" is only a hint.
     */
    public static Optional<ItemRarity> detect(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return Optional.empty();
        }
        // A missing component reads as "null", which no metadata pattern matches.
        Optional<ItemRarity> rarity = ItemRarity.fromExplicitMetadata(String.valueOf(stack.get(DataComponents.CUSTOM_DATA)));
        if (rarity.isPresent()) {
            return rarity;
        }
        Identifier style = stack.get(DataComponents.TOOLTIP_STYLE);
        // Only the style's path is matched, so its namespace plays no part.
        if (style != null && (rarity = ItemRarity.fromTooltipStylePath(style.getPath())).isPresent()) {
            return rarity;
        }
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore != null) {
            // Lore is read top down, and the first line naming a rarity decides.
            for (Component line : lore.lines()) {
                if ((rarity = fromText(line)).isPresent()) {
                    return rarity;
                }
            }
        }
        return fromText(stack.getHoverName());
    }

    private static Optional<ItemRarity> fromText(Component text) {
        // Legacy codes such as "§l" would otherwise count as a letter before the rarity word.
        return ItemRarity.fromText(text.getString().replaceAll("§.", ""));
    }
}
