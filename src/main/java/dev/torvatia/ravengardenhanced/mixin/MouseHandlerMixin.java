package dev.torvatia.ravengardenhanced.mixin;

import dev.torvatia.ravengardenhanced.client.feature.party.waypoint.PartyWaypointController;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    /**
     * While the waypoint menu is open the wheel picks a waypoint type instead of a hotbar slot.
     */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void ravengardenhanced$onScroll(long window, double horizontalAmount, double verticalAmount, CallbackInfo callback) {
        // Only the vertical amount is used. When the controller leaves the scroll alone, vanilla
        // handling runs unchanged.
        if (PartyWaypointController.get().onMouseScrolled(verticalAmount)) {
            callback.cancel();
        }
    }
}
