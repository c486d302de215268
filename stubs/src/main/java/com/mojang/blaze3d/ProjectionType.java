// Stand-in for the Minecraft 26.1 (blaze3d) class of this name: only what the mod calls.
package com.mojang.blaze3d;

import com.mojang.blaze3d.vertex.VertexSorting;

public enum ProjectionType {
    PERSPECTIVE, ORTHOGRAPHIC;

    public VertexSorting vertexSorting() { return new VertexSorting(); }
}
