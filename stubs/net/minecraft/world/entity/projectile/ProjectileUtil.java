// Stand-in for Minecraft's ProjectileUtil: what a moving projectile or a ray hits first, blocks by the level's clip, entities by their boxes.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** The first block or entity along this tick's motion; a MISS block result when nothing is hit. */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> canHit) {
        Vec3 from = projectile.position();
        Vec3 to = from.add(projectile.getDeltaMovement());
        BlockHitResult block = projectile.level().clip(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (block.getType() != HitResult.Type.MISS) to = block.getLocation();
        AABB search = projectile.getBoundingBox().expandTowards(projectile.getDeltaMovement()).inflate(1.0);
        EntityHitResult entity = getEntityHitResult(projectile, from, to, search, canHit, Double.MAX_VALUE);
        return entity != null ? entity : block;
    }

    /** The nearest entity (not the shooter) whose box the segment crosses, within maxDistanceSqr of from. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB search,
            Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity entity : shooter.level().getEntities(shooter, search, filter)) {
            // Exact box here; Minecraft widens each box by the entity's pick radius.
            AABB box = entity.getBoundingBox();
            Optional<Vec3> at = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (at.isPresent()) {
                double distance = from.distanceToSqr(at.get());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new EntityHitResult(entity, at.get());
                }
            }
        }
        return best;
    }
}
