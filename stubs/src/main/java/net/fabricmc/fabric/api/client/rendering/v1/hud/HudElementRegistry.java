// Stand-in for the Fabric API class of this name: only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Map;
import java.util.LinkedHashMap;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() { }

    public static synchronized void addLast(Identifier id, HudElement element) { ELEMENTS.put(id, element); }

    /** Stand-in: draws every element in registration order. */
    public static synchronized void renderAll(GuiGraphicsExtractor graphics) {
        ELEMENTS.values().forEach(element -> element.render(graphics, DeltaTracker.ZERO));
    }
}
