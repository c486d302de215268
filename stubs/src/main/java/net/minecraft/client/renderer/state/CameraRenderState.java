// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.renderer.state;

import net.minecraft.world.phys.Vec3;

public class CameraRenderState {
    public Vec3 pos = Vec3.ZERO;
}
