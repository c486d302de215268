// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
