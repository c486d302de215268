// Stand-in for the Minecraft 26.1 (blaze3d) class of this name: only what the mod calls.
package com.mojang.blaze3d.buffers;

import java.util.List;

/** Here a buffer just holds the vertices written into it: x, y, z, red, green, blue, alpha. */
public class GpuBuffer {
    public final List<float[]> vertices;

    public GpuBuffer(List<float[]> vertices) { this.vertices = vertices; }

    public GpuBufferSlice slice() { return new GpuBufferSlice(this); }
}
