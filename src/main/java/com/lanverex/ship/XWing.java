/*
 * Runs a one-seat flying vehicle entity whose tick splits work by side. On a locally authoritative
 * client instance with a player pilot, fly turns the hull toward the pilot's view and builds the
 * motion from the input stored by setPilotInput; any other authoritative instance calls settle
 * instead. The server owns the synced flags: it opens the S-foils while piloted and airborne,
 * counts down cooldowns and advances the hyperspace counter in JUMP until Hyperspace.travel moves
 * the ship. Clients ease the foil, bank and thrust animation values from those flags and from
 * movement, then spawn exhaust. The weapon and jump methods take the server level and check that
 * the caller is the controlling passenger.
 */
package com.lanverex.ship;

import com.lanverex.Lightsaber;
import com.lanverex.blaster.BlasterBolt;
import com.lanverex.blaster.BlasterType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A pilotable X-wing fighter.
 *
 * The pilot steers by looking: the ship turns and pitches toward the pilot's
 * view at a limited rate and banks into the turn. Forward is the throttle,
 * sprint raises the top speed, back brakes and jump climbs. The S-foils open
 * automatically in flight and close on the ground. Fires laser cannons and
 * proton torpedoes, and can make a hyperspace jump.
 */
public class XWing extends VehicleEntity {
    /**
     * Written only on the server in tick; clients move foils one FOILS_TICKS step per tick toward
     * this flag.
     */
    private static final EntityDataAccessor<Boolean> FOILS_OPEN =
            SynchedEntityData.defineId(XWing.class, EntityDataSerializers.BOOLEAN);
    /**
     * -1 while idle; during windup it counts 0 to JUMP_TELEPORT_TICK - 1. It is synced so the
     * client-side fly sees the windup.
     */
    private static final EntityDataAccessor<Integer> JUMP =
            SynchedEntityData.defineId(XWing.class, EntityDataSerializers.INT);
    /**
     * True for the 60 server ticks after arrival; fly reacts to it once, through arrivalApplied.
     */
    private static final EntityDataAccessor<Boolean> ARRIVING =
            SynchedEntityData.defineId(XWing.class, EntityDataSerializers.BOOLEAN);

    /**
     * Speeds are in blocks per tick, because fly scales a unit direction by speed to build the
     * delta movement; 1.4 is 28 blocks per second at 20 ticks per second.
     */
    private static final float CRUISE_SPEED = 1.4f;
    private static final float BOOST_SPEED = 2.3f;
    /**
     * Caps the yaw change per tick, so a full circle takes at least 72 ticks.
     */
    private static final float TURN_PER_TICK = 5.0f;
    private static final float PITCH_PER_TICK = 3.5f;
    /**
     * Foils changes by 1/21 per client tick, so opening or closing fully takes 21 ticks.
     */
    private static final float FOILS_TICKS = 21f;
    /** How far, in model units, the engine nozzles move up or down as the S-foils open. */
    public static final double ENGINE_SPREAD = 0.24;

    /**
     * aimPoint adds this height to the pilot's eye position before projecting the aim line.
     */
    public static final float CAMERA_RAISE = 4.5f;

    /**
     * Each row is {side, up, forward} for inWorld. One row is used per volley and mirrored to both
     * wings through side = -1 and +1.
     */
    private static final double[][] CANNONS = {{5.3d, 1.95d, -1.0d}, {5.6d, -0.16d, 0.0d}};
    /**
     * Row 0 is the upper nozzle pair and row 1 the lower pair; exhaust mirrors them across both
     * sides.
     */
    public static final double[][] ENGINES = {{2.41d, 1.42d, -6.19d}, {2.41d, 0.55d, -6.19d}};

    /** Ticks of windup before the hyperspace jump carries the ship away. */
    public static final int JUMP_TELEPORT_TICK = 24;

    /**
     * Advanced at the start of each tick and exposed through getInterpolation.
     */
    private final InterpolationHandler interpolation = new InterpolationHandler(this, 3);

    private Input pilotInput = Input.EMPTY;
    /**
     * Scalar forward speed in blocks per tick. settle zeroes it and a horizontal collision cuts it
     * to 30%.
     */
    private float speed;
    private int fireCooldown;
    private int torpedoCooldown;
    /**
     * Shared by fire and fireTorpedo, so a torpedo launch also shifts which cannon row the next
     * volley uses.
     */
    private int volley;
    /**
     * Server-side ticks before another jump may start; arrive sets it to 200.
     */
    private int hyperspaceCooldown;
    private int arrivingTicks;
    /**
     * Latches once fly has applied the arrival speed, so the reset happens only once.
     */
    private boolean arrivalApplied;

    /**
     * Current and previous-tick values of client animation state; the getters below lerp between
     * them by partialTicks.
     */
    private float foils, foilsO;
    private float bank, bankO;
    private float thrust, thrustO;

    public XWing(EntityType<? extends XWing> type, Level level) {
        super(type, level);
        // Lets the ship's space count as occupied when blocks are placed.
        this.blocksBuilding = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FOILS_OPEN, false);
        // -1 means no jump in progress.
        builder.define(JUMP, -1);
        builder.define(ARRIVING, false);
    }

    public int jumpTicks() {
        return this.entityData.get(JUMP);
    }

    public boolean arriving() {
        return this.entityData.get(ARRIVING);
    }

    public void setPilotInput(Input input) {
        this.pilotInput = input;
    }

    /**
     * 0 is fully closed and 1 fully open.
     */
    public float foils(float partialTicks) {
        return Mth.lerp(partialTicks, this.foilsO, this.foils);
    }

    public float bank(float partialTicks) {
        return Mth.lerp(partialTicks, this.bankO, this.bank);
    }

    public float thrust(float partialTicks) {
        return Mth.lerp(partialTicks, this.thrustO, this.thrust);
    }

    @Override
    public void tick() {
        // Hurt time and damage decay by one each tick before the base tick runs.
        if (this.getHurtTime() > 0) this.setHurtTime(this.getHurtTime() - 1);
        if (this.getDamage() > 0) this.setDamage(this.getDamage() - 1);

        super.tick();
        this.interpolation.interpolate();

        // Yaw is taken before fly can change it, so the client bank below can measure this tick's
        // turn.
        float lastY = this.getYRot();
        if (this.isLocalInstanceAuthoritative()) {
            // Flight is only computed on the client side; an authoritative instance without that
            // pairing falls through to settle.
            if (this.getControllingPassenger() instanceof Player player && this.level().isClientSide()) {
                this.fly(player);
            } else {
                this.settle();
            }
            this.move(MoverType.SELF, this.getDeltaMovement());
            if (this.horizontalCollision) this.speed *= 0.3f;
        } else {
            // A non-authoritative instance keeps no velocity of its own; it is positioned by the
            // interpolation handler.
            this.setDeltaMovement(Vec3.ZERO);
        }
        this.applyEffectsFromBlocks();

        if (this.fireCooldown > 0) this.fireCooldown--;
        if (this.torpedoCooldown > 0) this.torpedoCooldown--;

        if (!this.level().isClientSide()) {
            // Counts as airborne when the hull box, shifted 0.75 down, meets no collision.
            boolean airborne = this.level().noCollision(this, this.getBoundingBox().move(0f, -0.75f, 0f));
            this.entityData.set(FOILS_OPEN, this.getControllingPassenger() != null && airborne);
            if (this.hyperspaceCooldown > 0) this.hyperspaceCooldown--;
            // The pre-decrement clears ARRIVING on the tick the count reaches zero, for example on
            // the 60th tick after arrive.
            if (this.arrivingTicks > 0 && --this.arrivingTicks == 0) {
                this.entityData.set(ARRIVING, false);
            }
            this.tickJump();
        } else {
            this.foilsO = this.foils;
            this.foils = Mth.clamp(
                    this.foils + (this.entityData.get(FOILS_OPEN) ? 1f : -1f) / FOILS_TICKS, 0f, 1f);

            // Bank into the turn, eased toward a roll proportional to the turn rate.
            this.bankO = this.bank;
            // The authoritative client measures against lastY; other clients use yRotO. A 5 degree
            // turn gives a target of 35 degrees of roll (7 per degree, capped at 40), and bank
            // closes 20% of the gap each tick.
            float turn = Mth.wrapDegrees(this.getYRot() - (this.isLocalInstanceAuthoritative()
                    ? lastY : this.yRotO));
            this.bank += (Mth.clamp(turn * 7f, -40f, 40f) - this.bank) * 0.2f;

            this.thrustO = this.thrust;
            // Drive is the distance moved since the last tick. At cruise, 1.4 / 2.3 gives about
            // 0.61, so the exhaust switches to large smoke. While the ship is occupied the target
            // never drops below 0.12.
            float drive = (float) this.position().subtract(this.xo, this.yo, this.zo).length();
            float target = this.getFirstPassenger() == null ? 0f
                    : Math.max(0.12f, Mth.clamp(drive / BOOST_SPEED, 0f, 1f));
            this.thrust += (target - this.thrust) * 0.2f;

            this.exhaust();
        }
    }

    /** A world-space point at the given model offset, for this hull. */
    private Vec3 inWorld(double side, double up, double forward) {
        // The forward vector follows pitch and yaw, the left vector is horizontal, and the vector
        // named down is their cross product, so up offsets tilt with pitch. Offsets start one
        // block above the entity position, and up = 1.0 adds no vertical offset.
        Vec3 fwd = Vec3.directionFromRotation(this.getXRot(), this.getYRot());
        Vec3 left = Vec3.directionFromRotation(0f, this.getYRot() + 90f);
        Vec3 down = left.cross(fwd);
        return this.position().add(0, 1.0d, 0)
                .add(left.scale(side))
                .add(down.scale(up - 1.0d))
                .add(fwd.scale(forward));
    }

    /** Engine flame and smoke particles at the four nozzles. */
    private void exhaust() {
        // Below 0.05 of thrust, for example after the pilot leaves, no particles spawn.
        if (this.thrust < 0.05f) return;
        Vec3 back = Vec3.directionFromRotation(this.getXRot(), this.getYRot()).scale(-1);
        for (int side = -1; side <= 1; side += 2) {
            for (int row = 0; row < 2; row++) {
                // With the foils fully open, the upper row moves from 1.42 to 1.66 and the lower
                // row from 0.55 to 0.31.
                double up = ENGINES[row][1] + (row == 0 ? ENGINE_SPREAD : -ENGINE_SPREAD) * this.foils;
                Vec3 nozzle = this.inWorld(ENGINES[row][0] * side, up, ENGINES[row][2]);
                // Flame chance is 0.35 + 0.65 × thrust: about 43% at idle thrust 0.12, and certain
                // at full thrust.
                if (this.random.nextFloat() < 0.35f + this.thrust * 0.65f) {
                    Vec3 flame = nozzle.add(back.scale(0.4 + this.random.nextDouble() * 1.2 * this.thrust));
                    this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                            flame.x + this.spread(), flame.y + this.spread(), flame.z + this.spread(),
                            back.x * 0.25 * this.thrust, back.y * 0.25 * this.thrust,
                            back.z * 0.25 * this.thrust);
                }
                // Smoke chance is 0.15 + 0.5 × thrust, so some smoke appears even at idle.
                if (this.random.nextFloat() < 0.15f + this.thrust * 0.5f) {
                    Vec3 smoke = nozzle.add(back.scale(1.6 + this.random.nextDouble() * 1.5));
                    this.level().addParticle(this.thrust > 0.6f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                            smoke.x + this.spread(), smoke.y + this.spread(), smoke.z + this.spread(),
                            back.x * 0.08, 0.02, back.z * 0.08);
                }
            }
        }
    }

    /**
     * Jitter in the range -0.15 to 0.15 on each axis.
     */
    private double spread() {
        return (this.random.nextDouble() - 0.5d) * 0.3d;
    }

    private void fly(Player player) {
        // During windup the pilot cannot steer. Pitch decays by 20% per tick and speed rises by
        // 0.22 per tick up to 3.6; from cruise speed it reaches 3.6 after 10 ticks.
        if (this.jumpTicks() >= 0) {
            // Windup: level the nose and accelerate hard into the jump.
            this.setXRot(this.getXRot() * 0.8f);
            this.speed = Math.min(3.6f, this.speed + 0.22f);
            this.setDeltaMovement(Vec3.directionFromRotation(this.getXRot(), this.getYRot()).scale(this.speed));
            return;
        }
        if (this.arriving() && !this.arrivalApplied) {
            this.arrivalApplied = true;
            this.speed = CRUISE_SPEED;
        }

        // Turn and pitch toward where the pilot looks, at a limited rate.
        this.setYRot(this.getYRot() + Mth.clamp(
                Mth.wrapDegrees(player.getYRot() - this.getYRot()) * 0.25f,
                -TURN_PER_TICK, TURN_PER_TICK));
        // Keeps the nose level while grounded and below 0.3 speed; otherwise it follows the view,
        // clamped to 70 degrees either way.
        float wantPitch = this.onGround() && this.speed < 0.3f
                ? 0f : Mth.clamp(player.getXRot(), -70f, 70f);
        // Each tick pitch moves a quarter of the way to the target, by at most 3.5 degrees.
        this.setXRot(this.getXRot() + Mth.clamp((wantPitch - this.getXRot()) * 0.25f, -PITCH_PER_TICK, PITCH_PER_TICK));

        // Forward is the throttle, sprint raises the top speed, back brakes; jump climbs.
        float limit = this.pilotInput.sprint() ? BOOST_SPEED : CRUISE_SPEED;
        // From a standstill, 0.045 per tick reaches cruise speed in 32 ticks.
        if (this.pilotInput.forward() && this.speed < limit) this.speed = Math.min(limit, this.speed + 0.045f);
        if (this.pilotInput.backward()) this.speed = Math.max(0f, this.speed - 0.07f);
        // Above the limit after sprint is released, speed decays by 0.03 per tick, so 2.3 falls to
        // 1.4 in 30 ticks.
        if (this.speed > limit) this.speed = Math.max(limit, this.speed - 0.03f);

        Vec3 flight = Vec3.directionFromRotation(this.getXRot(), this.getYRot()).scale(this.speed);
        if (this.pilotInput.jump()) {
            flight = flight.add(0, 0.4, 0);
        } else if (this.speed < 0.35f && !this.onGround()) {
            // Slow flight can't hold altitude: the slower she goes, the faster she sinks.
            flight = flight.add(0, -0.18 * (1.0 - this.speed / 0.35), 0);
        }
        // A slow ship on the ground stays parked unless jump is held.
        if (this.onGround() && this.speed < 0.05f && !this.pilotInput.jump()) flight = Vec3.ZERO;
        // Motion moves a quarter of the way toward the target each tick, which smooths both
        // acceleration and turns.
        this.setDeltaMovement(this.getDeltaMovement().lerp(flight, 0.25));
    }

    /* hyperspace ------------------------------------------------------------ */

    /** Starts the hyperspace jump for the pilot, if the ship is ready and airborne. */
    public void startJump(ServerLevel level, ServerPlayer player) {
        // Returns silently unless the caller pilots the ship, no jump is running and the
        // destination level exists.
        if (this.getControllingPassenger() != player || this.jumpTicks() >= 0
                || level.getServer().getLevel(Hyperspace.destination(level)) == null) return;
        if (this.hyperspaceCooldown > 0) {
            player.sendOverlayMessage(Component.translatable("lightsaber.hyperspace.cooling"));
            return;
        }
        // Uses the same 0.75-block clearance test that opens the foils.
        if (!level.noCollision(this, this.getBoundingBox().move(0, -0.75f, 0))) {
            player.sendOverlayMessage(Component.translatable("lightsaber.hyperspace.airborne"));
            return;
        }
        // Starts the windup; tickJump advances it on each server tick.
        this.entityData.set(JUMP, 0);
        level.playSound(player, this.getX(), this.getY(), this.getZ(),
                Lightsaber.HYPERSPACE_JUMP.get(), SoundSource.PLAYERS, 4f, 1f);
    }

    private void tickJump() {
        int ticks = this.jumpTicks();
        if (ticks < 0) return;
        // The jump is cancelled if the pilot dismounts or the level is not a server level.
        if (!(this.getControllingPassenger() instanceof ServerPlayer player)
                || !(this.level() instanceof ServerLevel level)) {
            this.entityData.set(JUMP, -1);
            return;
        }
        ticks++;
        // The count is stored up to 23; the 24th increment resets JUMP and travels.
        if (ticks < JUMP_TELEPORT_TICK) {
            this.entityData.set(JUMP, ticks);
            return;
        }
        this.entityData.set(JUMP, -1);
        // Travel may yield null or another ship instance; only a returned ship is marked as
        // arriving.
        XWing next = Hyperspace.travel(this, level);
        if (next != null) next.arrive(player);
    }

    /** Arrival at the far end: mark the ship arriving and start the hyperspace cooldown. */
    private void arrive(ServerPlayer player) {
        this.entityData.set(ARRIVING, true);
        this.arrivingTicks = 60;
        this.hyperspaceCooldown = 200;
        this.level().playSound(player, this.getX(), this.getY(), this.getZ(),
                Lightsaber.HYPERSPACE_EXIT.get(), SoundSource.PLAYERS, 4f, 1f);
    }

    /**
     * With no pilot flying this instance, the ship stops thrusting, its nose sags back toward
     * level by 15% per tick, and horizontal motion loses 20% per tick.
     */
    private void settle() {
        this.speed = 0f;
        this.setXRot(this.getXRot() * 0.85f);
        Vec3 motion = this.getDeltaMovement();
        // grounded? stand on her feet. airborne? fall, with drag.
        this.setDeltaMovement(motion.x * 0.8, this.onGround() ? 0 : Math.max(-0.35, motion.y - 0.03), motion.z * 0.8);
    }

    /* weapons --------------------------------------------------------------- */

    /** Fire a pair of bolts, alternating between the two cannon pairs. */
    public void fire(ServerLevel level, LivingEntity pilot) {
        // With the cooldown at 3 and tick decrementing it, one pair fires at most every third
        // tick.
        if (this.fireCooldown > 0 || this.getControllingPassenger() != pilot) return;
        this.fireCooldown = 3;
        this.volley++;
        Vec3 aim = this.aimPoint(pilot);
        // An odd volley uses row 1 and an even volley uses row 0.
        double[] shot = CANNONS[this.volley % CANNONS.length];
        for (int side = -1; side <= 1; side += 2) {
            Vec3 muzzle = this.inWorld(shot[0] * side, shot[1], shot[2]);
            // Each bolt aims from its own muzzle at the shared aim point, so both bolts converge
            // at AIM_RANGE.
            BlasterBolt bolt = new BlasterBolt(level, pilot, muzzle,
                    aim.subtract(muzzle).normalize(), BlasterType.SHIP_CANNON, false);
            level.addFreshEntity(bolt);
        }
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                Lightsaber.BLASTER_FIRE.get(), SoundSource.PLAYERS, 1.6f,
                0.62f + level.getRandom().nextFloat() * 0.05f);
    }

    /** Where the guns point: along the pilot's view within a cone around the nose, otherwise straight ahead. */
    private Vec3 aimPoint(LivingEntity pilot) {
        Vec3 wing = Vec3.directionFromRotation(this.getXRot(), this.getYRot());
        Vec3 look = pilot.getLookAngle();
        // A view more than 40 degrees off the nose (dot below AIM_CONE) falls back to the nose
        // direction.
        if (look.dot(wing) < AIM_CONE) look = wing;
        return pilot.getEyePosition().add(0, CAMERA_RAISE, 0).add(look.scale(AIM_RANGE));
    }

    /**
     * cos 40°, about 0.766.
     */
    private static final double AIM_CONE = Math.cos(Math.toRadians(40));
    private static final double AIM_RANGE = 120;

    /** Launch a proton torpedo from alternating tubes, locked on a target near the aim line if there is one. */
    public void fireTorpedo(ServerLevel level, LivingEntity pilot) {
        if (this.torpedoCooldown > 0 || this.getControllingPassenger() != pilot) return;
        this.torpedoCooldown = 30;
        this.volley++;
        // twin tubes either side of the cockpit, alternating like the guns
        Vec3 aim = this.aimPoint(pilot);
        // An even volley uses the +0.6 tube and an odd volley the -0.6 tube.
        Vec3 drop = this.inWorld(this.volley % 2 == 0 ? 0.6d : -0.6d, 0.5, 3.0);
        Vec3 fire = aim.subtract(drop).normalize();
        Entity target = this.lockOn(pilot, drop, fire);
        level.addFreshEntity(new ProtonTorpedo(level, pilot, drop, fire, target));
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                Lightsaber.BLASTER_FIRE.get(), SoundSource.PLAYERS, 2.0f, 0.42f);
    }

    /**
     * The living entity closest to the aim line, within 12 degrees of it and
     * more than three blocks away; null if none qualifies.
     */
    private @Nullable Entity lockOn(LivingEntity pilot, Vec3 from, Vec3 fire) {
        Entity best = null;
        // The threshold starts at cos 12°. Each accepted candidate raises it, so the result has
        // the smallest angle to the aim line, not the shortest distance.
        double bestCone = Math.cos(Math.toRadians(12));
        // Searches 90 blocks around the hull, excluding the ship itself.
        for (Entity candidate : this.level().getEntities(this, this.getBoundingBox().inflate(90),
                entity -> entity instanceof LivingEntity && entity.isAlive()
                        && entity != pilot && !entity.isSpectator())) {
            Vec3 toIt = candidate.getBoundingBox().getCenter().subtract(from);
            double cone = toIt.normalize().dot(fire);
            // A squared length over 9 means more than three blocks away.
            if (cone > bestCone && toIt.lengthSqr() > 9) {
                bestCone = cone;
                best = candidate;
            }
        }
        return best;
    }

    /* riding ---------------------------------------------------------------- */

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        InteractionResult handled = super.interact(player, hand, location);
        if (handled != InteractionResult.PASS) return handled;
        // An empty seat and no sneak mounts the player. On the server a refused startRiding
        // returns PASS.
        if (!player.isSecondaryUseActive() && this.getPassengers().isEmpty()) {
            return !this.level().isClientSide() && !player.startRiding(this)
                    ? InteractionResult.PASS : InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    @Nullable
    public LivingEntity getControllingPassenger() {
        return this.getFirstPassenger() instanceof LivingEntity living ? living : super.getControllingPassenger();
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Only one passenger at a time.
        return this.getPassengers().isEmpty();
    }

    /** Seat the pilot in the cockpit, rotated with the hull. */
    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // The cockpit offset is turned by yaw, converted to radians.
        return new Vec3(0.0, 0.55, -0.9).yRot(-this.getYRot() * ((float) Math.PI / 180f));
    }

    @Override
    public void onPassengerTurned(Entity passenger) {
        passenger.setYBodyRot(this.getYRot());
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Dismounts 2.2 blocks to the side and 0.2 up.
        Vec3 side = Vec3.directionFromRotation(0f, this.getYRot() + 90f).scale(2.2d);
        return this.position().add(side).add(0, 0.2d, 0);
    }

    @Override
    public InterpolationHandler getInterpolation() {
        return this.interpolation;
    }

    /* plumbing -------------------------------------------------------------- */

    @Override
    public boolean isPickable() {
        return !this.isRemoved();
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        // Landing never deals fall damage.
        this.resetFallDistance();
    }

    @Override
    protected Item getDropItem() {
        return Lightsaber.XWING_ITEM.get();
    }

    /**
     * Nothing extra is read, so speed, cooldowns and animation values start from defaults after
     * loading.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
