// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();
    private final RenderTarget target = new RenderTarget();

    public Camera mainCamera() { return camera; }

    public RenderTarget mainRenderTarget() { return target; }
}
