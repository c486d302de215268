// Stand-in for the Fabric API class of this name: only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    public static final Event<AfterTranslucentTerrain> AFTER_TRANSLUCENT_TERRAIN = new Event<>(AfterTranslucentTerrain.class,
            listeners -> context -> {
                for (AfterTranslucentTerrain listener : listeners) {
                    listener.afterTranslucentTerrain(context);
                }
            });

    private LevelRenderEvents() { }

    @FunctionalInterface
    public interface AfterTranslucentTerrain {
        void afterTranslucentTerrain(LevelRenderContext context);
    }
}
