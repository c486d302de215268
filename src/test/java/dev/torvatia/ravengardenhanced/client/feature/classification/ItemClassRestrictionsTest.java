/*
 * Gives a compass two lore lines, each a private-use glyph followed by a class name, and checks
 * which class ids the item lists and which classes may use it.
 */
package dev.torvatia.ravengardenhanced.client.feature.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.Test;

class ItemClassRestrictionsTest {

    @Test
    void classGlyphsInLoreLimitWhoCanUseAnItem() {
        ItemStack stack = new ItemStack(Items.COMPASS);
        stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("\uE210 Knight"), Component.literal("\uE21E Warrior"))));
        // ids gives lower-case class ids in the order the lore lines appear.
        assertEquals(List.of("knight", "warrior"), ItemClassRestrictions.ids(stack));
        assertTrue(ItemClassRestrictions.canUse(stack, RavengardClass.KNIGHT));
        assertFalse(ItemClassRestrictions.canUse(stack, RavengardClass.ASSASSIN));
        // UNKNOWN is refused as soon as the item names any class.
        assertFalse(ItemClassRestrictions.canUse(stack, RavengardClass.UNKNOWN), "an unknown class fits no restricted item");
        // This overload takes the ids directly; an empty set means no restriction, so even UNKNOWN
        // may use the item.
        assertTrue(ItemClassRestrictions.canUse(Set.of(), RavengardClass.UNKNOWN), "no marker: everyone");
    }
}
