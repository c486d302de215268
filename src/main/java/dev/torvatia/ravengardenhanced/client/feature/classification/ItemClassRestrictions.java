/*
 * Reads an item's lore lines and collects every class whose item glyph appears anywhere in them,
 * then decides whether a player's class may use that item. An item with no marker is open to all.
 * The id list gives a sorted, stable text form of the same detected set.
 */
package dev.torvatia.ravengardenhanced.client.feature.classification;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public final class ItemClassRestrictions {
    private ItemClassRestrictions() {
    }

    public static Set<RavengardClass> detect(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return Set.of();
        }
        ItemLore lore = stack.get(DataComponents.LORE);
        if (lore == null) {
            return Set.of();
        }
        EnumSet<RavengardClass> classes = EnumSet.noneOf(RavengardClass.class);
        for (Component line : lore.lines()) {
            String text = line.getString();
            // One lore line can mark several classes, so every class is tested against each line;
            // UNKNOWN never matches.
            for (RavengardClass ravengardClass : RavengardClass.values()) {
                if (ravengardClass.appearsInItemText(text)) {
                    classes.add(ravengardClass);
                }
            }
        }
        // The empty case returns the shared empty set, and any other result is an unmodifiable
        // copy of the working EnumSet.
        return classes.isEmpty() ? Set.of() : Set.copyOf(classes);
    }

    public static boolean canUse(ItemStack stack, RavengardClass playerClass) {
        return canUse(detect(stack), playerClass);
    }

    // An item without any class marker is usable by everyone.
    public static boolean canUse(Set<RavengardClass> allowed, RavengardClass playerClass) {
        // Since && binds tighter than ||, a null or empty set admits any player, even null or
        // UNKNOWN; otherwise a known class must be listed, so {KNIGHT} with UNKNOWN gives false.
        return allowed == null
                || allowed.isEmpty()
                || playerClass != null
                && playerClass != RavengardClass.UNKNOWN
                && allowed.contains(playerClass);
    }

    public static List<String> ids(ItemStack stack) {
        // Sorting by id makes the order fixed: {WARRIOR, ASSASSIN} yields ["assassin", "warrior"].
        return detect(stack).stream().map(RavengardClass::id).sorted().toList();
    }
}
