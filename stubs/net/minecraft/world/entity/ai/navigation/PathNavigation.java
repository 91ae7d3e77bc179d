// Stand-in for Minecraft's PathNavigation: walks a mob straight toward a position or entity (no path finding) by steering its MoveControl each tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        // Always true here; Minecraft's returns false when no path is found.
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        this.targetEntity = entity;
        return true;
    }

    public void stop() {
        target = null;
        targetEntity = null;
    }

    public boolean isDone() {
        return target == null;
    }

    /** Arrival is within half a block horizontally (a mob's reach for entities). */
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) target = targetEntity.position();
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        double reach = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2 + 0.5 : 0.5;
        if (dx * dx + dz * dz <= reach * reach) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speed);
    }
}
