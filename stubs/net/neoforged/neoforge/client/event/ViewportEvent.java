// Stand-in for NeoForge's ViewportEvent: posted by Camera.setup for each frame; listeners change the camera's angles and field of view.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Keeps no renderer or camera, unlike NeoForge's ViewportEvent.
 */
public abstract class ViewportEvent extends Event {
    private final double partialTick;

    protected ViewportEvent(double partialTick) {
        this.partialTick = partialTick;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /**
     * Holds no yaw, which NeoForge's ComputeCameraAngles also lets listeners get and set.
     */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float pitch;
        private float roll;

        public ComputeCameraAngles(double partialTick, float pitch, float roll) {
            super(partialTick);
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float pitch) {
            this.pitch = pitch;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }

    public static class ComputeFov extends ViewportEvent {
        private float fov;

        public ComputeFov(double partialTick, float fov) {
            super(partialTick);
            this.fov = fov;
        }

        public float getFOV() {
            return fov;
        }

        public void setFOV(float fov) {
            this.fov = fov;
        }
    }
}
