/*
 * Hooks into every container screen at three points. Before slots are extracted, it lets
 * RaritySlotHighlighter draw. After the whole render state is built, it passes the screen to
 * renderContainerOverlays. At the start of wheel handling, it offers the event to
 * UpgradeSuggestionPanel. The casts through Object compile because the mixin class is not a
 * subtype of the screen, while at runtime this is the target screen.
 */
package dev.torvatia.ravengardenhanced.mixin;

import dev.torvatia.ravengardenhanced.RavengardEnhancedFabric;
import dev.torvatia.ravengardenhanced.client.feature.inventory.UpgradeSuggestionPanel;
import dev.torvatia.ravengardenhanced.client.feature.rarity.RaritySlotHighlighter;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {

    /**
     * Running at HEAD draws the highlights before the slot contents, so the items appear on top of
     * them.
     */
    @Inject(method = "extractSlots", at = @At("HEAD"))
    private void ravengardenhanced$beforeExtractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo callback) {
        RaritySlotHighlighter.highlightContainerSlots((AbstractContainerScreen<?>) (Object) this, graphics);
    }

    /**
     * Running at TAIL places the overlays after everything else the screen extracted, and they
     * receive the unmodified mouse position.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void ravengardenhanced$afterExtractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callback) {
        RavengardEnhancedFabric.renderContainerOverlays((Screen) (Object) this, graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Lets the upgrade panel scroll its rows; the screen sees the wheel only when the panel did not
     * take it.
     */
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void ravengardenhanced$onMouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount, CallbackInfoReturnable<Boolean> callback) {
        // Only the vertical amount reaches the panel, so horizontal scrolling always falls through
        // to the screen.
        if (UpgradeSuggestionPanel.onMouseScrolled((Screen) (Object) this, mouseX, mouseY, verticalAmount)) {
            // Setting a return value cancels the rest of the original method, which then reports
            // that the scroll was handled.
            callback.setReturnValue(true);
        }
    }
}
