// Stand-in for Minecraft's InterpolationHandler: eases an entity toward a position it was sent, over a fixed number of ticks.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class InterpolationHandler {
    private final Entity entity;
    private final int steps;
    private Vec3 target;
    private float yRot, xRot;
    private int left;

    public InterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = steps;
    }

    public void interpolateTo(Vec3 position, float yRot, float xRot) {
        this.target = position;
        this.yRot = yRot;
        this.xRot = xRot;
        this.left = steps;
    }

    /** One step: covers 1/left of the way still to go. */
    public void interpolate() {
        if (left <= 0) return;
        Vec3 now = entity.position();
        Vec3 next = now.add(target.subtract(now).scale(1.0 / left));
        entity.setPos(next.x, next.y, next.z);
        entity.setYRot(entity.getYRot() + (yRot - entity.getYRot()) / left);
        entity.setXRot(entity.getXRot() + (xRot - entity.getXRot()) / left);
        left--;
    }
}
