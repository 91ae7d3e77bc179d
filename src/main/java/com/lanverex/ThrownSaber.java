package com.lanverex;

import com.lanverex.force.TheForce;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A thrown lightsaber flying as a projectile entity. It flies out along the throw direction
 * (or onto the aimed target), slicing anything on its path, then homes back to the thrower's
 * hand; the flight ends by recalling the real item to the thrower.
 * <p>
 * Flight and hits run on the server; on the client the entity only announces itself once and
 * interpolates its synced position.
 */
public class ThrownSaber extends Entity {
    /**
     * Synced so the client renderer can draw the same stack the thrower held, colour and all.
     */
    private static final EntityDataAccessor<ItemStack> SABER = SynchedEntityData.defineId(ThrownSaber.class, EntityDataSerializers.ITEM_STACK);

    private static final double SPEED_OUT = 1.5;
    private static final double SPEED_BACK = 1.8;
    private static final double RANGE = 18;
    private static final double AIM_RANGE = 26;
    /** Damage per hit. */
    private static final float DAMAGE = 10;
    private static final int ARRIVAL_TICKS = 3;
    /** Hard cap so a saber can never fly forever. */
    private static final int MAX_FLIGHT_TICKS = 100;
    /** Cooldown stamped on the item after a successful catch, in ticks. */
    private static final int COOLDOWN_TICKS = 8;

    public static final float SPINS_PER_SECOND = 3;

    /**
     * Keyed by thrower, so each player has at most one saber in the air. Only the server writes to
     * it. remove() drops an entry only while it still maps to that same saber.
     */
    private static final Map<UUID, ThrownSaber> IN_FLIGHT = new HashMap<>();
    /** Client-only hook fired when a synced saber first appears. */
    public static Consumer<ThrownSaber> clientAppearHook = saber -> {};

    private final InterpolationHandler interpolation = new InterpolationHandler(this, 2);

    private @Nullable UUID ownerId;
    private @Nullable LivingEntity target;
    private Vec3 direction = Vec3.ZERO;
    private double travelled;
    private boolean returning;
    private boolean announced;
    private int arrivedTicks;
    /** Entity ids already struck on this leg, so a pass only cuts each target once. */
    private final Set<Integer> alreadyHit = new HashSet<>();

    public ThrownSaber(EntityType<? extends ThrownSaber> type, Level level) {
        super(type, level);
        noPhysics = true;
        setNoGravity(true);
    }

    /** Whether the given player currently has a saber in the air. */
    public static boolean isInFlight(UUID ownerId) {
        ThrownSaber saber = IN_FLIGHT.get(ownerId);
        return saber != null && !saber.isRemoved();
    }

    /** Forgets every tracked flight. */
    static void forgetAll() {
        IN_FLIGHT.clear();
    }

    /**
     * Throws the player's ignited saber: spawns the flying entity and flags the item as thrown.
     */
    public static void launch(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        SaberState state = Lightsaber.stateOf(stack);
        // Every guard must pass before Force is spent. Ordering the cost after them means a
        // refused throw costs nothing.
        if (state == null || !state.ignited() || state.thrown() || player.isSpectator() || player.getCooldowns().isOnCooldown(stack) || isInFlight(player.getUUID())) return;
        if (!TheForce.tryConsume(player, TheForce.SABER_THROW_COST)) return;

        ServerLevel level = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();

        ThrownSaber saber = new ThrownSaber(Lightsaber.THROWN_SABER.get(), level);
        saber.ownerId = player.getUUID();
        saber.direction = look;
        saber.target = aimedTarget(player, eye, look);
        // A copy, because the real stack stays with the player, flagged as thrown, and is restored
        // by recall when the flight ends.
        saber.entityData.set(SABER, stack.copy());
        // the saber leaves slightly below eye level in front of the thrower
        Vec3 start = eye.add(look.scale(0.9)).add(0, -0.35, 0);
        saber.setPos(start.x, start.y, start.z);
        saber.setYRot(player.getYRot());
        saber.yRotO = player.getYRot();

        // The thrown flag goes onto the real stack before the entity joins the level, so a second
        // launch in the same tick is already refused by the state check.
        stack.set(Lightsaber.SABER_STATE.get(), state.withThrown(true));
        IN_FLIGHT.put(player.getUUID(), saber);
        level.addFreshEntity(saber);

        level.playSound(null, player.getX(), player.getEyeY(), player.getZ(), Lightsaber.THROW.get(), SoundSource.PLAYERS, 1, 1);
        player.swing(InteractionHand.MAIN_HAND, true);
    }

    /**
     * The living entity under the crosshair within aim distance — the target the saber homes
     * onto. {@code null} for a plain directional throw.
     */
    private static @Nullable LivingEntity aimedTarget(ServerPlayer player, Vec3 eye, Vec3 look) {
        Vec3 end = eye.add(look.scale(AIM_RANGE));
        // The aim ray stops at the first solid block, so a target hidden behind a wall is never
        // chosen.
        BlockHitResult wall = player.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();
        // The search box covers the whole ray from the eye, grown by 1 block on each side, so
        // entities near the line are tested as well.
        AABB search = player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end, search,
                entity -> entity instanceof LivingEntity && entity.isAlive() && !entity.isSpectator(), eye.distanceToSqr(end));
        return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
    }

    /** The stack this saber carries. */
    public ItemStack saber() {
        return entityData.get(SABER);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(SABER, ItemStack.EMPTY);
    }

    public InterpolationHandler getInterpolation() {
        return interpolation;
    }

    @Override
    public void tick() {
        super.tick();
        // The client never moves the saber itself. It fires the appear hook once and then follows
        // the synced position.
        if (!(level() instanceof ServerLevel level)) {
            if (!announced) {
                announced = true;
                clientAppearHook.accept(this);
            }
            interpolation.interpolate();
            return;
        }

        Player owner = ownerId == null ? null : level.getPlayerByUUID(ownerId);
        // With MAX_FLIGHT_TICKS at 100, a flight that never comes home ends after about 5 seconds.
        // If the owner is gone, finish is given null and only discards the entity.
        if (owner == null || !owner.isAlive() || tickCount > MAX_FLIGHT_TICKS) {
            // no live thrower or the flight ran too long — end it
            finish(owner, false);
            return;
        }

        if (returning) {
            flyBack(owner);
        } else {
            flyOut(level);
        }
        // finish() may have discarded the saber during the move. Slicing after removal would hurt
        // entities with a dead entity.
        if (isRemoved()) return;
        slice(level, owner);
    }

    /** Outward leg: steers onto the aimed target if there is one, else flies straight. */
    private void flyOut(ServerLevel level) {
        Vec3 position = position();
        Vec3 aim = direction;
        // A target that died or changed level is dropped in favour of the plain throw direction.
        // The saber does not keep chasing it.
        if (target != null && target.isAlive() && target.level() == level) {
            Vec3 toTarget = target.getBoundingBox().getCenter().subtract(position);
            // 2.1 is a bit more than SPEED_OUT (1.5), so the saber cannot step past the target's
            // centre without snapping.
            if (toTarget.length() <= 2.1) {
                // close enough: snap onto the target and head home
                moveTo(target.getBoundingBox().getCenter());
                turnBack();
                return;
            }
            aim = toTarget.normalize();
        }

        Vec3 next = position.add(aim.scale(SPEED_OUT));
        BlockHitResult wall = level.clip(new ClipContext(position, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (wall.getType() != HitResult.Type.MISS) {
            Vec3 impact = wall.getLocation();
            impactEffects(level, impact);
            // The saber is set back 0.3 blocks along its aim from the hit point so it does not
            // rest inside the block before it turns.
            moveTo(impact.subtract(aim.scale(0.3)));
            turnBack();
            return;
        }

        moveTo(next);
        // The range counts only straight steps, so 18 / 1.5 gives 12 ticks at most on the outward
        // leg.
        travelled += SPEED_OUT;
        if (travelled >= RANGE) turnBack();
    }

    /** Homing leg: flies back to the thrower's hand and completes the catch there. */
    private void flyBack(Player owner) {
        // the catch point beside the owner's right hand
        float yaw = owner.getYRot() * Mth.DEG_TO_RAD;
        Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        // A 90° turn of forward in the XZ plane, pointing to the owner's right. At yaw 0, forward
        // is (0,0,1) and right is (-1,0,0).
        Vec3 right = new Vec3(-forward.z, 0, forward.x);
        Vec3 hand = new Vec3(owner.getX(), owner.getY(0.62), owner.getZ())
                .add(forward.scale(0.45))
                .add(right.scale(0.38));
        Vec3 toHand = hand.subtract(position());
        double distance = toHand.length();
        // Once the saber has arrived it stays pinned to the hand, even if the owner moves off by
        // more than a step.
        if (arrivedTicks <= 0 && !(distance <= SPEED_BACK)) {
            // long return leg: fly straight home
            moveTo(position().add(toHand.scale(SPEED_BACK / distance)));
            return;
        }
        // at the hand: hold there for a few ticks, then complete the catch
        moveTo(hand);
        // The catch happens on the 4th tick at the hand, since the counter must pass ARRIVAL_TICKS
        // of 3.
        if (++arrivedTicks > ARRIVAL_TICKS) finish(owner, true);
    }

    private void moveTo(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    private void turnBack() {
        returning = true;
        // Clearing the hit set lets the return leg cut the same entities a second time.
        alreadyHit.clear();
    }

    /** Cuts every living entity near the saber, each at most once per leg. */
    private void slice(ServerLevel level, Player owner) {
        DamageSource source = level.damageSources().thrown(this, owner);
        SaberState state = Lightsaber.stateOf(saber());
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(1.2, 0.5, 1.2),
                entity -> entity != owner && entity.isAlive() && !entity.isSpectator())) {
            // The id is recorded before damage is tried. An entity that ignores the hit is still
            // skipped for the rest of this leg.
            if (alreadyHit.add(victim.getId()) && victim.hurtServer(level, source, DAMAGE)) {
                Vec3 center = victim.getBoundingBox().getCenter();
                impactEffects(level, center);
                if (state != null) LightsaberItem.flash(level, center.x, center.y, center.z, state.color());
            }
        }
    }

    private void impactEffects(ServerLevel level, Vec3 at) {
        level.playSound(null, at.x, at.y, at.z, Lightsaber.CLASH.get(), SoundSource.PLAYERS, 0.8f, 0.92f + level.getRandom().nextFloat() * 0.16f);
    }

    /** Ends the flight: recalls the item to the owner, with a short cooldown if it was caught. */
    private void finish(@Nullable Player owner, boolean caught) {
        if (owner != null) {
            LightsaberItem.recall(owner);
            // No cooldown when the flight is cut short, because caught is false there.
            if (caught) owner.getCooldowns().addCooldown(saber(), COOLDOWN_TICKS);
        }
        discard();
    }

    @Override
    public void remove(RemovalReason reason) {
        if (!level().isClientSide() && ownerId != null) IN_FLIGHT.remove(ownerId, this);
        super.remove(reason);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 128 * 128;
    }

    /**
     * Nothing is saved. A reloaded saber has no owner and ends itself on its first server tick.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
    }
}
