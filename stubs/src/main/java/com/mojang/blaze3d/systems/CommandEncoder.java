// Stand-in for the Minecraft 26.1 (blaze3d) class of this name: only what the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public class CommandEncoder {
    /**
     * Targets and clear values are ignored here; the game renders into them.
     */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<?> clearColor,
                                       GpuTextureView depth, OptionalDouble clearDepth) {
                                           return new RenderPass(label);
                                       }
}
