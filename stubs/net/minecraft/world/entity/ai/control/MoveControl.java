// Stand-in for Minecraft's MoveControl: turns a wanted position or strafe into the mob's horizontal motion (speed x MOVEMENT_SPEED), hopping when blocked on the ground.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private final Mob mob;
    private double wantedX, wantedZ, speed;
    private float strafeForward, strafeRight;
    private Operation operation = Operation.WAIT;

    private enum Operation { WAIT, MOVE_TO, STRAFE }

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * The y value is ignored; Minecraft uses it to decide when to jump.
     */
    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedZ = z;
        this.speed = speed;
        this.operation = Operation.MOVE_TO;
    }

    public void strafe(float forward, float right) {
        this.strafeForward = forward;
        this.strafeRight = right;
        this.speed = 1.0;
        this.operation = Operation.STRAFE;
    }

    public void tick() {
        double step = speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        Vec3 motion = mob.getDeltaMovement();
        if (operation == Operation.MOVE_TO) {
            double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            operation = Operation.WAIT;
            if (dist < 1.0E-4) return;
            float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
            mob.setYRot(yaw);
            mob.yBodyRot = yaw;
            double share = Math.min(step, dist) / dist;
            // Sets velocity directly; Minecraft turns up to 90 degrees and sets forward input.
            motion = new Vec3(dx * share, motion.y, dz * share);
        } else if (operation == Operation.STRAFE) {
            operation = Operation.WAIT;
            float yaw = mob.getYRot() * Mth.DEG_TO_RAD;
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            double rx = -fz, rz = fx;
            motion = new Vec3((fx * strafeForward + rx * strafeRight) * step, motion.y,
                    (fz * strafeForward + rz * strafeRight) * step);
        } else {
            return;
        }
        // Minecraft jumps when the target is higher, not on collision.
        if (mob.horizontalCollision && mob.onGround()) motion = new Vec3(motion.x, 0.42, motion.z);
        mob.setDeltaMovement(motion);
    }
}
