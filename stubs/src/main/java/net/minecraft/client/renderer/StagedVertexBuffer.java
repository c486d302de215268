// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Keeps each draw's vertices in memory; a draw with none has no execute info. */
public class StagedVertexBuffer implements AutoCloseable {
    public StagedVertexBuffer(Supplier<String> label, int size) { }

    public Draw appendDraw(VertexFormat format, PrimitiveTopology topology, VertexSorting sorting) {
        return new Draw(topology);
    }

    public VertexConsumer getVertexBuilder(Draw draw) { return draw; }

    public void upload() { }

    public ExecuteInfo getExecuteInfo(Draw draw) {
        if (draw.vertices.isEmpty()) {
            return null;
        }
        int indices = draw.topology == PrimitiveTopology.QUADS ? draw.vertices.size() / 4 * 6 : draw.vertices.size();
        return new ExecuteInfo(new GpuBuffer(List.copyOf(draw.vertices)), new GpuBuffer(List.of()), VertexFormat.IndexType.INT, indices, 0, 0);
    }

    public void endFrame() { }

    @Override
    public void close() { }

    public static final class Draw implements VertexConsumer {
        private final PrimitiveTopology topology;
        private final List<float[]> vertices = new ArrayList<>();

        private Draw(PrimitiveTopology topology) { this.topology = topology; }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new float[]{x, y, z, 1, 1, 1, 1});
            return this;
        }

        @Override
        public VertexConsumer setColor(float red, float green, float blue, float alpha) {
            float[] last = vertices.get(vertices.size() - 1);
            last[3] = red;
            last[4] = green;
            last[5] = blue;
            last[6] = alpha;
            return this;
        }
    }

    public record ExecuteInfo(GpuBuffer vertexBuffer, GpuBuffer indexBuffer, VertexFormat.IndexType indexType,
                              int indexCount, int firstIndex, int baseVertex) { }
}
