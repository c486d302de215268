// Stand-in for the Fabric API class of this name: only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.LevelRenderState;

public final class LevelRenderContext {
    private final PoseStack poseStack;
    private final LevelRenderState levelState;

    public LevelRenderContext(PoseStack poseStack, LevelRenderState levelState) {
        this.poseStack = poseStack;
        this.levelState = levelState;
    }

    public PoseStack poseStack() { return poseStack; }

    public LevelRenderState levelState() { return levelState; }
}
