// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
    private boolean initialized;
    private Vec3 position = Vec3.ZERO;
    private final Vector3f forward = new Vector3f(0, 0, 1);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private final Vector3f up = new Vector3f(0, 1, 0);

    /** Stand-in: puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity) {
        initialized = true;
        position = entity.getEyePosition();
        Vec3 look = entity.getLookAngle();
        forward.set((float) look.x, (float) look.y, (float) look.z).normalize();
        double yaw = Math.toRadians(entity.getYRot());
        left.set((float) Math.cos(yaw), 0, (float) Math.sin(yaw));
        forward.cross(left, up).normalize();
    }

    public boolean isInitialized() { return initialized; }

    public Vec3 position() { return position; }

    public Vector3fc forwardVector() { return forward; }

    public Vector3fc leftVector() { return left; }

    public Vector3fc upVector() { return up; }

    public float getFov() { return 70.0F; }
}
