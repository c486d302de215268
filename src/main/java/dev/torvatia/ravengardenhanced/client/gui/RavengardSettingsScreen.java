/*
 * Builds a centred column of buttons: five toggles that each flip a setting and then rebuild the
 * screen so their labels refresh, a button to the HUD layout editor, and Done, which returns to
 * the parent screen. Item recording is switched on only through the consent screen. The panel
 * frame is drawn behind the buttons in the same layout coordinates.
 */
package dev.torvatia.ravengardenhanced.client.gui;

import dev.torvatia.ravengardenhanced.client.config.RavengardEnhancedSettings;
import dev.torvatia.ravengardenhanced.client.feature.inventory.UpgradeSuggestionPanel;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The /re screen: one toggle per feature, item recording, the HUD layout editor and Done.
 */
public final class RavengardSettingsScreen extends ResponsiveScreen {
    private static final int PANEL_WIDTH = 240;
    private static final int PANEL_HEIGHT = 214;
    private static final int BUTTON_WIDTH = 216;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW = 24;
    private static final int RED_DARK = 0xFF441713;
    private static final int RED = 0xFF87362C;

    private final Screen parent;

    public RavengardSettingsScreen(Screen parent) {
        super(Component.literal("Ravengard Enhanced"), PANEL_WIDTH, PANEL_HEIGHT);
        this.parent = parent;
    }

    @Override
    protected void init() {
        RavengardEnhancedSettings settings = RavengardEnhancedSettings.get();
        int left = (layoutWidth() - BUTTON_WIDTH) / 2;
        // Buttons start 28 px below the panel top. Rows are 24 apart and 20 high, which leaves 4
        // px gaps. Done, at row 6 plus 6, ends 198 px down, inside the 214 px panel. With a layout
        // height of 360 the panel top is 73 and the first toggle sits at 101.
        int top = (layoutHeight() - PANEL_HEIGHT) / 2 + 28;
        addToggle(left, top, "Party finder", settings::isPartyFinderEnabled,
                () -> settings.setPartyFinderEnabled(!settings.isPartyFinderEnabled()));
        addToggle(left, top + ROW, "Party upgrade suggestions", settings::isUpgradeSuggestionsEnabled,
                () -> settings.setUpgradeSuggestionsEnabled(!settings.isUpgradeSuggestionsEnabled()));
        addToggle(left, top + ROW * 2, "Party waypoints", settings::isPartyWaypointsEnabled,
                () -> settings.setPartyWaypointsEnabled(!settings.isPartyWaypointsEnabled()));
        // This toggle reads and flips state held by UpgradeSuggestionPanel, not by the settings
        // object.
        addToggle(left, top + ROW * 3, "Container upgrades", UpgradeSuggestionPanel::isEnabled,
                UpgradeSuggestionPanel::toggleEnabled);
        // Turning recording on always goes through the consent question; turning it off needs none.
        addToggle(left, top + ROW * 4, "Item recording", settings::isCatalogConsentAccepted, () -> {
            if (settings.isCatalogConsentAccepted()) {
                settings.rejectCatalogConsent();
            } else {
                minecraft.gui.setScreen(new CatalogConsentScreen(this));
            }
        });
        addRenderableWidget(new RavengardButton(left, top + ROW * 5, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.literal("Edit HUD layout"), () -> minecraft.gui.setScreen(new GuiLayoutEditorScreen(this))));
        addRenderableWidget(new RavengardButton(left, top + ROW * 6 + 6, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.literal("Done"), this::onClose));
    }

    private void addToggle(int left, int top, String name, BooleanSupplier enabled, Runnable action) {
        // The label is fixed when the button is built, which is why each press must rebuild the
        // screen to show the new value.
        Component label = Component.literal(name + ": " + (enabled.getAsBoolean() ? "ON" : "OFF"));
        addRenderableWidget(new RavengardButton(left, top, BUTTON_WIDTH, BUTTON_HEIGHT, label, () -> {
            action.run();
            // Initialising again rebuilds the buttons, so every label shows the new state. A
            // press that opened another screen leaves this one alone: it is rebuilt on return.
            if (minecraft.gui.screen() == this) {
                init(minecraft, width, height);
            }
        }));
    }

    @Override
    public void onClose() {
        // Done and closing both hand control back to the screen this one was opened from.
        minecraft.gui.setScreen(parent);
    }

    @Override
    protected void renderResponsive(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The frame is centred the same way as the button column, so its 240 px width leaves 12 px
        // on each side of the 216 px buttons.
        int left = (layoutWidth() - PANEL_WIDTH) / 2;
        int top = (layoutHeight() - PANEL_HEIGHT) / 2;
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        // The same frame as the layout editor's panel previews.
        GuiLayoutEditorScreen.panel(graphics, left, top, right, bottom, RED_DARK, RED, title.getString(), font);
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }
}
