/*
 * Registers the mod's two key mappings and the waypoint world renderer, then drives the features
 * from one end-of-tick callback in a fixed order each tick. Game chat is forwarded to the party
 * state, and the client command "re" is caught to open the settings screen. Three HUD elements are
 * added after the existing layers. Container screens get their extras through
 * renderContainerOverlays: the ledger and upgrade panels beside the container, a better-or-worse
 * marker on each slot the upgrade analyzer compares, and a text label under the hovered slot. The
 * world renderer is closed when the client stops.
 */
package dev.torvatia.ravengardenhanced;

import com.mojang.blaze3d.platform.InputConstants;

import dev.torvatia.ravengardenhanced.client.feature.catalog.CatalogRecorder;
import dev.torvatia.ravengardenhanced.client.feature.inventory.InventoryLedgerPanel;
import dev.torvatia.ravengardenhanced.client.feature.inventory.ItemUpgradeAnalyzer;
import dev.torvatia.ravengardenhanced.client.feature.inventory.UpgradeSuggestionPanel;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyHud;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyStateController;
import dev.torvatia.ravengardenhanced.client.feature.party.upgrade.GearUpgradeController;
import dev.torvatia.ravengardenhanced.client.feature.party.waypoint.PartyWaypointController;
import dev.torvatia.ravengardenhanced.client.feature.party.waypoint.PartyWaypointWorldRenderer;
import dev.torvatia.ravengardenhanced.client.feature.session.HypixelWelcomeController;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;
import dev.torvatia.ravengardenhanced.client.gui.RavengardSettingsScreen;
import dev.torvatia.ravengardenhanced.mixin.AbstractContainerScreenAccessor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;

/**
 * Client entrypoint: joins every feature to the game's ticks, chat, HUD, keys and commands.
 */
public final class RavengardEnhancedFabric implements ClientModInitializer {
    /**
     * Namespace for every identifier made by id(), including the key category and the three HUD
     * element ids.
     */
    public static final String MOD_ID = "ravengardenhanced";

    /**
     * Declared before the key mappings so that static initialization has already set it when they
     * are built.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(id("main"));
    /**
     * Read as a held state (isDown) every tick, not as clicks.
     */
    private static final KeyMapping WAYPOINT_MENU = new KeyMapping(
            "key.ravengardenhanced.waypoint_menu", InputConstants.Type.KEYSYM, InputConstants.KEY_R, CATEGORY);
    /**
     * Read as clicks, which the tick callback drains.
     */
    private static final KeyMapping WAYPOINT_DELETE = new KeyMapping(
            "key.ravengardenhanced.waypoint_delete", InputConstants.Type.KEYSYM, InputConstants.KEY_DELETE, CATEGORY);

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(WAYPOINT_MENU);
        KeyMappingHelper.registerKeyMapping(WAYPOINT_DELETE);
        PartyWaypointWorldRenderer.initialize();

        // Runs once at the end of each client tick, calling the features in this same order every
        // time.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            RavengardSessionDetector.tick(client);
            HypixelWelcomeController.tick(client);
            PartyStateController.get().tick(client);
            GearUpgradeController.get().tick(client);
            // consumeClick reports one queued press per call. Draining the whole queue turns
            // several presses within one tick into a single delete, and no press carries over to
            // the next tick.
            boolean deleteClicked = false;
            while (WAYPOINT_DELETE.consumeClick()) {
                deleteClicked = true;
            }
            PartyWaypointController.get().tick(client, WAYPOINT_MENU.isDown(), deleteClicked);
            CatalogRecorder.tick(client);
        });
        // Only game messages reach the party state, not player chat. The overlay flag is ignored,
        // so action-bar text is passed on as well.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> PartyStateController.get().onChatMessage(message));
        // Any other command goes through unchanged. "re" with surrounding spaces still matches
        // after trim, and returning false cancels it so it is not sent.
        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> {
            if (!command.trim().equals("re")) {
                return true;
            }
            // Opened on the next task turn, after the chat screen that sent the command has closed.
            Minecraft client = Minecraft.getInstance();
            client.execute(() -> client.gui.setScreen(new RavengardSettingsScreen(null)));
            return false;
        });

        // Added in this order, so later elements paint over earlier ones where they overlap:
        // waypoints over upgrades over the party HUD.
        HudElementRegistry.addLast(id("party_hud"), (graphics, deltaTracker) -> PartyHud.render(graphics));
        HudElementRegistry.addLast(id("party_upgrades"), (graphics, deltaTracker) -> GearUpgradeController.get().render(graphics));
        HudElementRegistry.addLast(id("party_waypoints"), (graphics, deltaTracker) -> PartyWaypointController.get().render(graphics));
        // Pairs with initialize() above.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> PartyWaypointWorldRenderer.close());
    }

    /**
     * Called by the container screen mixin after the whole screen is drawn.
     */
    public static void renderContainerOverlays(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Screens that are not containers get nothing.
        if (!(screen instanceof AbstractContainerScreen<?> container)) {
            return;
        }
        // The cast relies on the accessor mixin being applied to every container screen. Its
        // getters give the container image's position and size in GUI pixels.
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        int left = accessor.ravengardenhanced$getLeftPos();
        int top = accessor.ravengardenhanced$getTopPos();
        int imageWidth = accessor.ravengardenhanced$getImageWidth();
        int imageHeight = accessor.ravengardenhanced$getImageHeight();
        // The ledger goes first: the upgrade panel asks whether it is shown to stack against it.
        InventoryLedgerPanel.render(container, graphics, left, top, imageWidth, imageHeight);
        UpgradeSuggestionPanel.render(container, graphics, left, top, imageWidth, imageHeight);

        // One snapshot per frame is reused for every slot and for the hovered one.
        ItemUpgradeAnalyzer.Snapshot snapshot = ItemUpgradeAnalyzer.snapshot(container);
        for (Slot slot : container.getMenu().slots) {
            ItemUpgradeAnalyzer.Comparison comparison = snapshot.comparisonFor(slot);
            // Inactive slots get no marker. A null comparison means the analyzer has no verdict
            // for that slot.
            if (comparison != null && slot.isActive()) {
                drawComparisonMarker(graphics, left + slot.x, top + slot.y, comparison == ItemUpgradeAnalyzer.Comparison.BETTER);
            }
        }
        // The hovered item says in words what its marker means, just under its slot.
        Slot hovered = accessor.ravengardenhanced$getHoveredSlot();
        ItemUpgradeAnalyzer.Comparison hoveredComparison = snapshot.comparisonFor(hovered);
        if (hoveredComparison != null) {
            boolean better = hoveredComparison == ItemUpgradeAnalyzer.Comparison.BETTER;
            String label = better ? "Better than equipped" : "Worse than equipped";
            Font font = Minecraft.getInstance().font;
            // Keeps the label's right edge 3 px inside the screen. With a GUI width of 320 and a
            // label 110 px wide, x is at most 207.
            int x = Math.min(left + hovered.x, graphics.guiWidth() - font.width(label) - 3);
            // 19 px below the slot's top: the 16 px slot plus a 3 px gap.
            int y = top + hovered.y + 19;
            // The backing extends 2 px around the text.
            graphics.fill(x - 2, y - 2, x + font.width(label) + 2, y + font.lineHeight + 1, 0xE0100C08);
            graphics.text(font, label, x, y, better ? 0xFF76C28D : 0xFFE26E67, false);
        }
    }

    // A 5 px wide triangle on a dark backing in the slot's top-right corner: up for better, down for worse.
    private static void drawComparisonMarker(GuiGraphicsExtractor graphics, int slotX, int slotY, boolean better) {
        // The marker starts 9 px into the slot and is 7 px wide, so it ends at x + 16, the right
        // edge of a 16 px slot.
        int left = slotX + 9;
        graphics.fill(left, slotY, left + 7, slotY + 5, 0xC0000000);
        int color = better ? 0xFF55D16E : 0xFFE0524A;
        // For better, half is 0, 1, 2 and the rows are 1, 3 and 5 px wide, so the point is at the
        // top. For worse the order is reversed and the point is at the bottom.
        for (int row = 0; row < 3; row++) {
            int half = better ? row : 2 - row;
            graphics.fill(left + 3 - half, slotY + 1 + row, left + 4 + half, slotY + 2 + row, color);
        }
    }

    /**
     * Every identifier the mod registers lives under MOD_ID.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
