// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet DEBUG_FILLED_SNIPPET =
            new RenderPipeline.Snippet(VertexFormat.POSITION_COLOR, PrimitiveTopology.QUADS);
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
            .withLocation(Identifier.parse("pipeline/gui_textured")).build();

    private RenderPipelines() { }

    /**
     * This returns the pipeline without recording it, unlike Minecraft, which adds it to its table
     * of pipelines by location.
     */
    public static RenderPipeline register(RenderPipeline pipeline) { return pipeline; }
}
