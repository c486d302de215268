// Stand-in for the Minecraft 26.1 (blaze3d) class of this name: only what the mod calls.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final VertexFormat format;
    private final PrimitiveTopology topology;

    private RenderPipeline(VertexFormat format, PrimitiveTopology topology) {
        this.format = format;
        this.topology = topology;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.format = snippet.format();
            builder.topology = snippet.topology();
        }
        return builder;
    }

    public VertexFormat getVertexFormatBinding(int slot) { return slot == 0 ? format : null; }

    public PrimitiveTopology getPrimitiveTopology() { return topology; }

    public record Snippet(VertexFormat format, PrimitiveTopology topology) { }

    public static final class Builder {
        private VertexFormat format;
        private PrimitiveTopology topology = PrimitiveTopology.TRIANGLES;

        /**
         * This stub ignores the location, while Minecraft's builder keeps it as the built
         * pipeline's location.
         */
        public Builder withLocation(Identifier location) { return this; }

        public Builder withDepthStencilState(Optional<?> state) { return this; }

        public RenderPipeline build() { return new RenderPipeline(format, topology); }
    }
}
