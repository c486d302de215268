// Stand-in for the Minecraft 26.1 (blaze3d) class of this name: only what the mod calls.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

/**
 * Nothing is drawn: a draw prints how many vertices it got, their centre in world coordinates
 * (vertices are camera-relative, so the camera position is added back) and the first vertex colour.
 */
public class RenderPass implements AutoCloseable {
    private final Supplier<String> label;
    private GpuBuffer vertexBuffer;

    RenderPass(Supplier<String> label) { this.label = label; }

    public void setPipeline(RenderPipeline pipeline) { }

    public void setUniform(String name, GpuBufferSlice value) { }

    public void setVertexBuffer(int slot, GpuBufferSlice slice) { vertexBuffer = slice.buffer(); }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) { }

    /**
     * Unlike the game, this ignores the index buffer and indexCount and averages every vertex in
     * the buffer.
     */
    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        List<float[]> vertices = vertexBuffer.vertices;
        if (vertices.isEmpty()) {
            return;
        }
        double x = 0;
        double y = 0;
        double z = 0;
        for (float[] vertex : vertices) {
            x += vertex[0];
            y += vertex[1];
            z += vertex[2];
        }
        Vec3 camera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        float[] first = vertices.get(0);
        int rgb = Math.round(first[3] * 255) << 16 | Math.round(first[4] * 255) << 8 | Math.round(first[5] * 255);
        System.out.printf(Locale.ROOT, "[world] %s: %d vertices around (%.1f, %.1f, %.1f) colour #%06x%n", label.get(),
                vertices.size(), x / vertices.size() + camera.x, y / vertices.size() + camera.y, z / vertices.size() + camera.z, rgb);
    }

    @Override
    public void close() { }
}
