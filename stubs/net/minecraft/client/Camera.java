// Stand-in for Minecraft's Camera: position, rotation and field of view for a frame; setup places it at an entity's eyes (or behind them) and posts the viewport events.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    /** How far a detached camera trails unless a listener changes it. */
    public static final float DEFAULT_DISTANCE = 4F;

    private Vec3 position = Vec3.ZERO;
    /** From view space (x right, y up, looking down -z) to the world. */
    private final Quaternionf rotation = new Quaternionf();
    private float fov = 70F;

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public float getFov() {
        return fov;
    }

    /**
     * At the entity's eyes, turned like it (yaw 0 looks to +z, pitch down is positive); detached, it moves
     * back by the distance from CalculateDetachedCameraDistanceEvent. Then ComputeCameraAngles and ComputeFov
     * may change pitch, roll and field of view.
     */
    public void setup(Entity entity, boolean detached, float partialTick) {
        float yaw = entity.getYRot(partialTick);
        float pitch = entity.getXRot(partialTick);
        position = entity.getEyePosition(partialTick);
        turn(yaw, pitch, 0);
        if (detached) {
            float distance = NeoForge.EVENT_BUS.post(new CalculateDetachedCameraDistanceEvent(this, DEFAULT_DISTANCE)).getDistance();
            // The camera backs off the full distance even into blocks; Minecraft's Camera shortens
            // it where blocks are in the way.
            move(-distance, 0, 0);
        }
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partialTick, pitch, 0));
        turn(yaw, angles.getPitch(), angles.getRoll());
        fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partialTick, Minecraft.getInstance().options.fov)).getFOV();
    }

    private void turn(float yaw, float pitch, float roll) {
        rotation.rotationYXZ((float) Math.PI - yaw * Mth.DEG_TO_RAD, -pitch * Mth.DEG_TO_RAD, -roll * Mth.DEG_TO_RAD);
    }

    /** Moves along the camera's own axes: forward, up and left. */
    public void move(float forward, float up, float left) {
        Vector3f by = new Vector3f(-left, up, -forward).rotate(rotation);
        position = position.add(by.x, by.y, by.z);
    }
}
