package dev.torvatia.ravengardenhanced.client.feature.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.classification.ItemClassRestrictions;
import dev.torvatia.ravengardenhanced.client.feature.inventory.InventoryLedgerPanel;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyFinderController;
import dev.torvatia.ravengardenhanced.client.feature.rarity.ItemRarity;
import dev.torvatia.ravengardenhanced.client.feature.rarity.RarityScanner;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;
import dev.torvatia.ravengardenhanced.client.gui.CatalogConsentScreen;

import java.util.HashSet;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Records Ravengard items seen in containers for the Item Directory. Nothing leaves the game until
 * the player agrees on the consent screen, which is asked once.
 */
public final class CatalogRecorder {
    /**
     * 10 ticks, half a second at the normal 20 ticks per second.
     */
    private static final int SCAN_INTERVAL_TICKS = 10;
    // Normalized stacks already sent this run, so each item goes to the relay once.
    private static final Set<String> SENT = new HashSet<>();
    /**
     * Asked at most once per run. Closing the consent screen without deciding leaves the recorder
     * idle until a decision is stored.
     */
    private static boolean consentAsked;
    private static int scanTicks;

    private CatalogRecorder() {
    }

    public static void tick(Minecraft minecraft) {
        // Works only while a container screen is open during a Ravengard session with a player
        // present.
        if (!(minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen)
                || !RavengardSessionDetector.isActive()
                || minecraft.player == null) {
            return;
        }
        RavengardEnhancedSettings settings = RavengardEnhancedSettings.get();
        if (!settings.hasCatalogConsentDecision()) {
            if (!consentAsked) {
                consentAsked = true;
                // The open container screen is handed to the consent screen; nothing is scanned
                // until a decision is stored.
                minecraft.gui.setScreen(new CatalogConsentScreen(screen));
            }
            return;
        }
        // Container contents can arrive a little after the screen opens, so slots are rescanned
        // every half second rather than once per screen.
        if (!settings.isCatalogConsentAccepted() || ++scanTicks < SCAN_INTERVAL_TICKS) {
            return;
        }
        scanTicks = 0;
        for (Slot slot : screen.getMenu().slots) {
            ItemStack stack = slot.getItem();
            // Skips the player's own inventory slots and anything that is not a Ravengard item.
            if (slot.container == minecraft.player.getInventory() || !isRavengardItem(stack)) {
                continue;
            }
            CatalogItemSubmission submission = submission(stack);
            // A failed send is not retried this run: a down relay must not be hit every scan.
            if (SENT.add(submission.stack().toString())) {
                PartyFinderController.get().post("/catalog/items", submission);
            }
        }
    }

    private static boolean isRavengardItem(ItemStack stack) {
        // Ravengard items are told apart by the namespace of their item model; empty stacks never
        // qualify.
        Identifier model = stack.isEmpty() ? null : stack.get(DataComponents.ITEM_MODEL);
        return model != null && "hypixel_ravengard".equals(model.getNamespace());
    }

    private static CatalogItemSubmission submission(ItemStack source) {
        ItemStack stack = CatalogItemNormalizer.normalize(source);
        // The base item's registry id, in namespace:path form.
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        // Sorted by id so the same item always gives the same JSON, which is what tells items apart.
        Map<String, JsonElement> values = new TreeMap<>();
        for (TypedDataComponent<?> component : stack.getComponents()) {
            values.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(component.type()).toString(), json(component.value()));
        }
        JsonObject components = new JsonObject();
        values.forEach(components::add);
        JsonObject json = new JsonObject();
        json.addProperty("id", itemId);
        json.addProperty("count", stack.getCount());
        json.add("components", components);

        CatalogItemClassifier.Classification classification = CatalogItemClassifier.detect(stack);
        OptionalLong crowns = InventoryLedgerPanel.crownValue(stack);
        return new CatalogItemSubmission(
                stack.getHoverName().getString(),
                itemId,
                json,
                values.entrySet().stream()
                        .map(entry -> new CatalogComponent(entry.getKey(), text(entry.getValue())))
                        .toList(),
                RarityScanner.detect(stack).map(ItemRarity::name).orElse(null),
                classification.category(),
                classification.subcategory(),
                ItemClassRestrictions.ids(stack),
                crowns.isPresent() ? crowns.getAsLong() : null
        );
    }

    /**
     * Text components are kept as their plain text and lore as its lines; other values by their
     * own text form (identifiers, SNBT of custom data).
     */
    private static JsonElement json(Object value) {
        if (value instanceof Component text) {
            return new JsonPrimitive(text.getString());
        }
        if (value instanceof ItemLore lore) {
            JsonArray lines = new JsonArray();
            lore.lines().forEach(line -> lines.add(line.getString()));
            return lines;
        }
        // A null value becomes the text null.
        return new JsonPrimitive(String.valueOf(value));
    }

    private static String text(JsonElement value) {
        // Plain values are sent as their text; lore arrays are sent as compact JSON text.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
