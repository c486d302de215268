// Stand-in for the Minecraft 26.1 (blaze3d) class of this name: only what the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.ProjectionType;

import net.minecraft.client.renderer.DynamicUniforms;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();

    private RenderSystem() { }

    public static GpuDevice getDevice() { return DEVICE; }

    public static ProjectionType getProjectionType() { return ProjectionType.PERSPECTIVE; }

    public static DynamicUniforms getDynamicUniforms() { return DYNAMIC_UNIFORMS; }

    public static Matrix4f getModelViewMatrixCopy() { return new Matrix4f(); }

    /**
     * This stub binds nothing, while Minecraft binds its default uniforms to the pass.
     */
    public static void bindDefaultUniforms(RenderPass pass) { }
}
