package com.lanverex.blaster;

import com.lanverex.Lightsaber;
import com.lanverex.ScorchPayload;
import com.lanverex.enemy.Stormtrooper;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import org.jspecify.annotations.Nullable;

/**
 * A blaster bolt, simulated as a fast projectile. The colour, stun flag and firing weapon are
 * synced so clients draw the right shot.
 */
public class BlasterBolt extends Projectile {
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(BlasterBolt.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> STUN = SynchedEntityData.defineId(BlasterBolt.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> WEAPON = SynchedEntityData.defineId(BlasterBolt.class, EntityDataSerializers.INT);

    /** Blocks per tick. */
    public static final double SPEED = 3;
    /** Stun bolts fly slower. */
    private static final double STUN_SPEED = 1.6;
    private static final int LIFETIME_TICKS = 40;
    /** Stun duration: 5 seconds of crippling effects. */
    private static final int STUN_TICKS = 100;

    /**
     * Default damage, used only when the entity is built without the firing constructor.
     */
    private float damage = 5;
    private boolean spent;
    /** Client-only muzzle anchor for rendering; {@code null} unless set. */
    public @Nullable Vec3 clientMuzzleOffset;
    /**
     * Read only by client rendering code; the server never sets it.
     */
    public float clientMuzzleSince;

    /** Tick when the owner was assigned — the bolt ignores its shooter for the first few
     * ticks after that. */
    private int ownerSince;

    public BlasterBolt(EntityType<? extends BlasterBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    public BlasterBolt(ServerLevel level, LivingEntity shooter, Vec3 from, Vec3 direction, BlasterType type, boolean stun) {
        this(Lightsaber.BLASTER_BOLT.get(), level);
        setOwner(shooter);
        setPos(from.x, from.y, from.z);
        // The caller must pass a unit vector, since the speed is applied by scaling it.
        setDeltaMovement(direction.scale(stun ? STUN_SPEED : SPEED));
        damage = type.damage();
        // Stun bolts always use one fixed blue, whatever the weapon's own colour.
        entityData.set(COLOR, stun ? 0x5AA8FF : type.boltRgb());
        entityData.set(STUN, stun);
        entityData.set(WEAPON, type.ordinal());
    }

    /** Overrides the per-weapon damage. */
    public BlasterBolt withDamage(float damage) {
        this.damage = damage;
        return this;
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        ownerSince = tickCount;
    }

    /** The packed render colour for this bolt. */
    public int color() {
        return entityData.get(COLOR);
    }

    /** The weapon that fired this bolt (clamped for safety against bad sync). */
    public BlasterType weapon() {
        BlasterType[] all = BlasterType.values();
        // The index is clamped so an out-of-range synced value picks the nearest weapon and never
        // throws.
        return all[Math.clamp(entityData.get(WEAPON), 0, all.length - 1)];
    }

    /** Stun bolts cripple instead of dealing damage. */
    public boolean stun() {
        return entityData.get(STUN);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(COLOR, 0xFF2A1A);
        builder.define(STUN, false);
        builder.define(WEAPON, 0);
    }

    /** True once this client-side bolt has hit a block and stopped moving. */
    public boolean spent() {
        return spent;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        // The position moves by hand because noPhysics is set. The engine does not step this bolt.
        Vec3 to = from.add(getDeltaMovement());

        if (!(level() instanceof ServerLevel)) {
            // Client side: don't simulate or hit-test (the server owns that); just travel
            // until the next step would hit a block and stop, so the bolt never drifts through walls.
            if (!spent && level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() != HitResult.Type.MISS) {
                spent = true;
            }
            if (!spent) setPos(to.x, to.y, to.z);
            return;
        }

        // 40 ticks at 3 blocks per tick limits a lethal bolt to about 120 blocks.
        if (tickCount > LIFETIME_TICKS) {
            discard();
            return;
        }

        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        // The impact event may cancel the hit. The bolt then flies on through.
        if (hit.getType() != HitResult.Type.MISS && !EventHooks.onProjectileImpact(this, hit)) {
            onHit(hit);
            // onHit discards the bolt on any hit that is handled, so it must not move afterwards.
            if (isRemoved()) return;
        }
        Vec3 moved = position().add(getDeltaMovement());
        setPos(moved.x, moved.y, moved.z);
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // stormtrooper bolts never hit other stormtroopers
        if (getOwner() instanceof Stormtrooper && entity instanceof Stormtrooper) return false;
        // Five ticks of grace after the owner is set, so a bolt leaving the barrel does not hit
        // its own shooter. Bolts never hit other bolts.
        return super.canHitEntity(entity)
                && !(entity instanceof BlasterBolt)
                && (entity != getOwner() || tickCount > ownerSince + 5);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (!(level() instanceof ServerLevel level)) return;
        Entity target = hit.getEntity();
        if (stun()) {
            // a stun hit cripples instead of dealing damage
            if (target instanceof LivingEntity living) {
                // Amplifiers are zero-based, so 6 means Slowness VII. Mining fatigue shows no
                // particles.
                living.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, STUN_TICKS, 6, false, true));
                living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, STUN_TICKS, 3, false, true));
                living.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, STUN_TICKS, 3, false, false));
            }
        } else {
            target.hurtServer(level, level.damageSources().thrown(this, getOwner()), damage);
        }
        impact(level, hit.getLocation());
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        if (!(level() instanceof ServerLevel level)) return;
        Vec3 at = hit.getLocation();
        impact(level, at);
        level.sendParticles(ParticleTypes.SMOKE, at.x, at.y, at.z, 4, 0.05, 0.05, 0.05, 0.01);
        // Only lethal bolts leave a scorch mark.
        if (!stun()) ScorchPayload.send(level, hit, false, 0f);
        discard();
    }

    private void impact(ServerLevel level, Vec3 at) {
        level.playSound(null, at.x, at.y, at.z, Lightsaber.BLASTER_IMPACT.get(), SoundSource.PLAYERS, 0.7f, 0.9f + level.getRandom().nextFloat() * 0.25f);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 160 * 160;
    }
}
