/*
 * A homing projectile that flies without gravity or block physics and explodes on its first
 * accepted hit or when its lifetime ends. On the server each tick ages it, speeds it up, turns its
 * heading toward an optional living target, checks the move vector for a hit and only then moves
 * it. On the client the tick only spawns flame and smoke particles.
 */
package com.lanverex.ship;

import com.lanverex.Lightsaber;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import org.jspecify.annotations.Nullable;

/** A homing torpedo that explodes on impact or when its lifetime runs out. */
public class ProtonTorpedo extends Projectile {

    private static final double START_SPEED = 1.2;
    private static final double TOP_SPEED = 3.2;
    /** Maximum turn toward the target per tick. */
    private static final double TURN_PER_TICK = Math.toRadians(7.0);
    private static final int LIFETIME_TICKS = 100;
    private static final float POWER = 3.4f;

    @Nullable private Entity target;

    public ProtonTorpedo(EntityType<? extends ProtonTorpedo> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    public ProtonTorpedo(ServerLevel level, LivingEntity shooter, Vec3 from, Vec3 direction,
                         @Nullable Entity target) {
        this(Lightsaber.PROTON_TORPEDO.get(), level);
        setOwner(shooter);
        setPos(from.x, from.y, from.z);
        setDeltaMovement(direction.normalize().scale(START_SPEED));
        this.target = target;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel serverLevel) {
            // Since the check is strictly greater, the torpedo explodes on the first tick after
            // 100.
            if (tickCount > LIFETIME_TICKS) {
                explode(serverLevel);
                return;
            }
            Vec3 motion = getDeltaMovement();
            // Speed grows each tick by 12% plus 0.02 up to TOP_SPEED, e.g. 1.2 becomes 1.364, then
            // about 1.548.
            double speed = Math.min(TOP_SPEED, motion.length() * 1.12 + 0.02);
            Vec3 heading = motion.normalize();
            if (target != null && target.isAlive()) {
                Vec3 wanted = target.getBoundingBox().getCenter().subtract(position()).normalize();
                // Clamped: rounding can push the dot product just outside [-1, 1], and acos of that is NaN.
                double angle = Math.acos(Math.clamp(heading.dot(wanted), -1.0, 1.0));
                // Near-zero angles are skipped so TURN_PER_TICK / angle never divides by almost
                // nothing.
                if (angle > 0.0001) {
                    // If the target is within the per-tick turn, share is 1 and the heading snaps
                    // onto it. Otherwise, e.g. at 28 degrees, share is 0.25 and the heading is
                    // blended a quarter of the way toward the target, then renormalized.
                    double share = Math.min(1.0, TURN_PER_TICK / angle);
                    heading = heading.scale(1 - share).add(wanted.scale(share)).normalize();
                }
            }
            setDeltaMovement(heading.scale(speed));
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            // A hit counts only when the impact hook returns false. The torpedo is then placed at
            // the hit point so the explosion happens there, not one move further on.
            if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
                Vec3 at = hit.getLocation();
                setPos(at.x, at.y, at.z);
                explode(serverLevel);
                return;
            }
            // Position is advanced by hand only after the hit check, because the constructor turns
            // off physics.
            Vec3 next = position().add(getDeltaMovement());
            setPos(next.x, next.y, next.z);
        } else {
            level().addParticle(ParticleTypes.FLAME, getX(), getY(), getZ(), 0, 0, 0);
            level().addParticle(ParticleTypes.SMOKE, xo, yo, zo, 0, 0.02, 0);
        }
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // Excludes other torpedoes, the shooter and whatever the shooter is riding, so a torpedo
        // fired from a ship cannot hit that ship.
        Entity owner = getOwner();
        return super.canHitEntity(entity)
                && !(entity instanceof ProtonTorpedo)
                && entity != owner
                && (owner == null || entity != owner.getVehicle());
    }

    private void explode(ServerLevel level) {
        level.explode(this, getX(), getY(), getZ(), POWER, Level.ExplosionInteraction.MOB);
        discard();
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is a squared distance, so this renders the torpedo up to 200 blocks away.
        return distance < 200 * 200;
    }
}
