/*
 * Checks two static helpers: crownValue, which reads a price from an item's Crowns lore line, and
 * isVisibleFor, which decides whether the ledger appears on a chest screen. priced builds compass
 * stacks with the given lore lines.
 */
package dev.torvatia.ravengardenhanced.client.feature.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.OptionalLong;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.Test;

class InventoryLedgerPanelTest {

    @Test
    void readsTheCrownsLineWithoutCodesOrThousandsCommas() {
        // Colour codes are ignored and the comma grouping removed, so "§6Crowns §e1,250" reads as
        // 1250; the damage line before it is skipped.
        assertEquals(OptionalLong.of(1250), InventoryLedgerPanel.crownValue(priced("+12 Damage", "§6Crowns §e1,250")));
        // A leading glyph and a colon after "Crowns" still parse.
        assertEquals(OptionalLong.of(7), InventoryLedgerPanel.crownValue(priced("\uE001 Crowns: 7")));
        // "Crown" inside another word is not a price line, and a Crowns line with no number gives
        // no price.
        assertEquals(OptionalLong.empty(), InventoryLedgerPanel.crownValue(priced("+3 Crown Damage", "Sells for Crowns")));
        // A number too large for a long gives empty rather than a wrapped value.
        assertEquals(OptionalLong.empty(), InventoryLedgerPanel.crownValue(priced("Crowns 99999999999999999999")));
        assertEquals(OptionalLong.empty(), InventoryLedgerPanel.crownValue(new ItemStack(Items.COMPASS)));
    }

    @Test
    void showsOnlyForPricedItemsInTheContainerItself() {
        // Built without a player; only its slots are used here.
        Inventory inventory = new Inventory(null);
        SimpleContainer chest = new SimpleContainer(27);
        ContainerScreen screen = new ContainerScreen(new ChestMenu(inventory, chest, 3), inventory, Component.literal("Chest"));
        chest.setItem(0, new ItemStack(Items.COMPASS));
        // Slot 9 of the player's inventory is part of the menu but not of the chest, so its price
        // does not make the panel visible.
        inventory.setItem(9, priced("Crowns 5"));
        assertFalse(InventoryLedgerPanel.isVisibleFor(screen));
        chest.setItem(4, priced("Crowns 5"));
        assertTrue(InventoryLedgerPanel.isVisibleFor(screen));
    }

    private static ItemStack priced(String... lore) {
        ItemStack stack = new ItemStack(Items.COMPASS);
        stack.set(DataComponents.LORE, new ItemLore(List.of(lore).stream().map(line -> (Component) Component.literal(line)).toList()));
        return stack;
    }
}
