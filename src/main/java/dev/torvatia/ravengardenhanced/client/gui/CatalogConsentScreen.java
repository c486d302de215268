/*
 * A modal panel asks whether item data may be sent to a remote server for Item Directory
 * recording, offering Agree and Disagree buttons. Either button stores the choice in the settings
 * and returns to the parent screen passed to the constructor. Closing the screen any other way is
 * treated as Disagree. The panel is centred on the layout size from ResponsiveScreen. init and
 * renderResponsive use the same centering formula, so the buttons stay inside the drawn panel.
 */
package dev.torvatia.ravengardenhanced.client.gui;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class CatalogConsentScreen extends ResponsiveScreen {
    private static final int PANEL_WIDTH = 390;
    private static final int PANEL_HEIGHT = 154;
    private static final int FRAME = 0xFF080C12;
    private static final int FRAME_LIGHT = 0xFF40556D;
    private static final int SURFACE_DARK = 0xFF111923;
    private static final int SURFACE = 0xFF1A2633;
    private static final int GOLD = 0xFFC59535;
    private static final int TEXT = 0xFFEAF2FA;
    private static final int TEXT_MUTED = 0xFFB7C5D3;

    private final Screen parent;

    public CatalogConsentScreen(Screen parent) {
        super(Component.literal("Item Directory privacy consent"), PANEL_WIDTH, PANEL_HEIGHT);
        this.parent = parent;
    }

    @Override
    protected void init() {
        // For example, a layout width of 854 gives panelX = (854 - 390) / 2 = 232.
        int panelX = (layoutWidth() - PANEL_WIDTH) / 2;
        int panelY = (layoutHeight() - PANEL_HEIGHT) / 2;
        int buttonWidth = 112;
        int gap = 18;
        int fullWidth = buttonWidth * 2 + gap;
        // Centres the button pair: fullWidth = 112 * 2 + 18 = 242, so left = panelX + (390 - 242)
        // / 2 = panelX + 74.
        int left = panelX + (PANEL_WIDTH - fullWidth) / 2;
        // Puts the button row 42 pixels above the panel's bottom edge, inside the inner surface,
        // which ends 7 pixels from the edge.
        int y = panelY + PANEL_HEIGHT - 42;
        addRenderableWidget(new RavengardConsentButton(
                left, y, buttonWidth, Component.literal("Agree"), true, this::agree));
        addRenderableWidget(new RavengardConsentButton(
                left + buttonWidth + gap, y, buttonWidth, Component.literal("Disagree"), false, this::disagree));
    }

    @Override
    public void onClose() {
        // Closing without pressing a button records a rejection, exactly as Disagree does.
        disagree();
    }

    @Override
    protected void renderResponsive(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        int panelX = (layoutWidth() - PANEL_WIDTH) / 2;
        int panelY = (layoutHeight() - PANEL_HEIGHT) / 2;
        int right = panelX + PANEL_WIDTH;
        int bottom = panelY + PANEL_HEIGHT;

        // The shadow is drawn first, offset by 6 and 7, so the panel covers all of it except the
        // lower-right edges.
        graphics.fill(panelX + 6, panelY + 7, right + 6, bottom + 7, 0x87000000);
        // Each fill paints over the previous one, leaving a 2-pixel dark frame, a 1-pixel light
        // border and a 4-pixel dark band around the surface.
        graphics.fill(panelX, panelY, right, bottom, FRAME);
        graphics.fill(panelX + 2, panelY + 2, right - 2, bottom - 2, FRAME_LIGHT);
        graphics.fill(panelX + 3, panelY + 3, right - 3, bottom - 3, SURFACE_DARK);
        graphics.fill(panelX + 7, panelY + 7, right - 7, bottom - 7, SURFACE);
        // A 2-pixel gold rule under the title, which sits at panelY + 19.
        graphics.fill(panelX + 7, panelY + 37, right - 7, panelY + 39, GOLD);

        graphics.text(font, title, panelX + 16, panelY + 19, TEXT, false);
        graphics.text(font, Component.literal("In order for new Item Directory content to be recorded,"), panelX + 16, panelY + 57, TEXT_MUTED, false);
        graphics.text(font, Component.literal("the mod will need to send item data to a remote server."), panelX + 16, panelY + 71, TEXT_MUTED, false);
        graphics.text(font, Component.literal("You can disable item recording again at any time."), panelX + 16, panelY + 88, 0xFF91A4B8, false);
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }

    private void agree() {
        RavengardEnhancedSettings.get().acceptCatalogConsent();
        // Returns to the screen that opened this one; the consent choice is stored before
        // switching.
        minecraft.gui.setScreen(parent);
    }

    private void disagree() {
        RavengardEnhancedSettings.get().rejectCatalogConsent();
        minecraft.gui.setScreen(parent);
    }
}
