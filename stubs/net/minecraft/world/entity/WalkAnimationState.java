// Stand-in for Minecraft's WalkAnimationState: the limb swing of a walking entity (speed eased toward how fast it moves, position summing it).
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** One tick: the speed eases toward the target by the factor, and the position advances by it. */
    public void update(float targetSpeed, float factor) {
        speedOld = speed;
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }

    public float speed(float partialTick) {
        return Mth.lerp(partialTick, speedOld, speed);
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }

    void set(WalkAnimationState from) {
        speedOld = from.speedOld;
        speed = from.speed;
        position = from.position;
    }
}
