// Stand-in for the Minecraft 26.1 class of this name: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public abstract Component getName();

    public Component getDisplayName() { return getName(); }

    public Vec3 position() { return position; }

    public void setPos(Vec3 position) { this.position = position; }

    /**
     * Fixed 1.62 eye height; the game's varies with entity and pose.
     */
    public Vec3 getEyePosition() { return position.add(0, 1.62, 0); }

    /** Stand-in: turns the entity to face a point, in degrees as the game keeps them. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.subtract(getEyePosition());
        yRot = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        xRot = (float) Math.toDegrees(Math.atan2(-d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
    }

    public float getYRot() { return yRot; }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
