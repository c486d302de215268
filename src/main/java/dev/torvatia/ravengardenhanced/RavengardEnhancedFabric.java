package dev.torvatia.ravengardenhanced;

import com.mojang.blaze3d.platform.InputConstants;

import dev.torvatia.ravengardenhanced.client.feature.catalog.CatalogRecorder;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyHud;
import dev.torvatia.ravengardenhanced.client.feature.party.PartyStateController;
import dev.torvatia.ravengardenhanced.client.feature.party.upgrade.GearUpgradeController;
import dev.torvatia.ravengardenhanced.client.feature.party.waypoint.PartyWaypointController;
import dev.torvatia.ravengardenhanced.client.feature.party.waypoint.PartyWaypointWorldRenderer;
import dev.torvatia.ravengardenhanced.client.feature.session.HypixelWelcomeController;
import dev.torvatia.ravengardenhanced.client.feature.session.RavengardSessionDetector;
import dev.torvatia.ravengardenhanced.client.gui.RavengardSettingsScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

/**
 * Client entrypoint: joins every feature to the game's ticks, chat, HUD, keys and commands.
 */
public final class RavengardEnhancedFabric implements ClientModInitializer {
    public static final String MOD_ID = "ravengardenhanced";

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(id("main"));
    private static final KeyMapping WAYPOINT_MENU = new KeyMapping(
            "key.ravengardenhanced.waypoint_menu", InputConstants.Type.KEYSYM, InputConstants.KEY_R, CATEGORY);
    private static final KeyMapping WAYPOINT_DELETE = new KeyMapping(
            "key.ravengardenhanced.waypoint_delete", InputConstants.Type.KEYSYM, InputConstants.KEY_DELETE, CATEGORY);

    @Override
    public void onInitializeClient() {
        KeyMappingHelper.registerKeyMapping(WAYPOINT_MENU);
        KeyMappingHelper.registerKeyMapping(WAYPOINT_DELETE);
        PartyWaypointWorldRenderer.initialize();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            RavengardSessionDetector.tick(client);
            HypixelWelcomeController.tick(client);
            PartyStateController.get().tick(client);
            GearUpgradeController.get().tick(client);
            boolean deleteClicked = false;
            while (WAYPOINT_DELETE.consumeClick()) {
                deleteClicked = true;
            }
            PartyWaypointController.get().tick(client, WAYPOINT_MENU.isDown(), deleteClicked);
            CatalogRecorder.tick(client);
        });
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> PartyStateController.get().onChatMessage(message));
        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> {
            if (!command.trim().equals("re")) {
                return true;
            }
            // Opened on the next task turn, after the chat screen that sent the command has closed.
            Minecraft client = Minecraft.getInstance();
            client.execute(() -> client.gui.setScreen(new RavengardSettingsScreen(null)));
            return false;
        });

        HudElementRegistry.addLast(id("party_hud"), (graphics, deltaTracker) -> PartyHud.render(graphics));
        HudElementRegistry.addLast(id("party_upgrades"), (graphics, deltaTracker) -> GearUpgradeController.get().render(graphics));
        HudElementRegistry.addLast(id("party_waypoints"), (graphics, deltaTracker) -> PartyWaypointController.get().render(graphics));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> PartyWaypointWorldRenderer.close());
    }

    /**
     * Called by the container screen mixin after the whole screen is drawn.
     */
    public static void renderContainerOverlays(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Filled in by the container overlays work (issue 4).
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
