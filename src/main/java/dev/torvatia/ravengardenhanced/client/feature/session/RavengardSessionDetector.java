/*
 * Sorts the player's state into NONE, LOBBY or DUNGEON by scanning item stacks for marker items. A
 * nether star whose name or item model refers to the Ravengard menu means LOBBY, and a compass
 * named or modelled as the middle compass means DUNGEON. Each tick call rescans the player's
 * inventory first, then the open container menu, and stores the result in static fields that
 * isActive and phase read. Without a player or level both fields reset to NONE and false.
 */
package dev.torvatia.ravengardenhanced.client.feature.session;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class RavengardSessionDetector {
    /**
     * Always derived from phase: true exactly when phase is LOBBY or DUNGEON.
     */
    private static boolean active;
    private static Phase phase = Phase.NONE;

    private RavengardSessionDetector() {
    }

    public static void tick(Minecraft client) {
        if (client.player == null || client.level == null) {
            active = false;
            phase = Phase.NONE;
            return;
        }

        // Recomputed from scratch on every call, so the result depends only on the items held
        // right now.
        phase = detectPhase(client.player.getInventory(), client.player.containerMenu);
        active = phase != Phase.NONE;
    }

    public static boolean isActive() {
        return active;
    }

    public static Phase phase() {
        return phase;
    }

    private static Phase detectPhase(Container inventory, AbstractContainerMenu menu) {
        // A non-NONE inventory result wins outright, so a DUNGEON found in the inventory stops a
        // lobby star in the menu from being seen.
        Phase inventoryPhase = detectInContainer(inventory);
        if (inventoryPhase != Phase.NONE) {
            return inventoryPhase;
        }

        boolean dungeonCompassFound = false;
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            // A lobby star returns at once even if a compass came earlier, so LOBBY beats DUNGEON
            // within one scan and a compass decides only when no star is present.
            if (isLobbyMenu(stack)) {
                return Phase.LOBBY;
            }
            // The compass is only remembered, so the loop keeps looking for a star in later slots.
            dungeonCompassFound |= isDungeonCompass(stack);
        }
        return dungeonCompassFound ? Phase.DUNGEON : Phase.NONE;
    }

    private static Phase detectInContainer(Container container) {
        boolean dungeonCompassFound = false;
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (isLobbyMenu(stack)) {
                return Phase.LOBBY;
            }
            dungeonCompassFound |= isDungeonCompass(stack);
        }
        return dungeonCompassFound ? Phase.DUNGEON : Phase.NONE;
    }

    private static boolean isLobbyMenu(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(Items.NETHER_STAR)) {
            return false;
        }

        String normalizedName = normalizedName(stack);
        // The display name is tried first, and the item model serves as a fallback when the name
        // lacks the phrase.
        if (normalizedName.contains("ravengard menu")) {
            return true;
        }

        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        // The namespace must match exactly, but the path is lowercased, so a model such as
        // hypixel_ravengard:item/Ravengard_Menu_Icon matches.
        return model != null
                && "hypixel_ravengard".equals(model.getNamespace())
                && model.getPath().toLowerCase(Locale.ROOT).contains("ravengard_menu");
    }

    private static boolean isDungeonCompass(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(Items.COMPASS)) {
            return false;
        }

        String normalizedName = normalizedName(stack);
        if (normalizedName.contains("middle compass")) {
            return true;
        }

        Identifier model = stack.get(DataComponents.ITEM_MODEL);
        return model != null
                && "hypixel_ravengard".equals(model.getNamespace())
                && model.getPath().toLowerCase(Locale.ROOT).contains("middle_compass");
    }

    private static String normalizedName(ItemStack stack) {
        return stack.getHoverName().getString().replace('\u00A0', ' ').trim().toLowerCase(Locale.ROOT);
    }

    public enum Phase {
        NONE,
        LOBBY,
        DUNGEON
    }
}
