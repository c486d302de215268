/*
 * Exposes the container screen's private position, image size and hovered slot fields through
 * getters that Mixin generates. Other client code uses them to locate the container on screen and
 * to read the slot under the cursor.
 */
package dev.torvatia.ravengardenhanced.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {

    @Accessor("leftPos")
    int ravengardenhanced$getLeftPos();

    @Accessor("topPos")
    int ravengardenhanced$getTopPos();

    @Accessor("imageWidth")
    int ravengardenhanced$getImageWidth();

    @Accessor("imageHeight")
    int ravengardenhanced$getImageHeight();

    @Accessor("hoveredSlot")
    Slot ravengardenhanced$getHoveredSlot();
}
