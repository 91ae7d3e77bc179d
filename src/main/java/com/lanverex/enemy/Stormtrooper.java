/*
 * Implements a hostile blaster-armed mob that spawns with a rifle, picks players and iron golems
 * as targets, and fires in timed bursts. performRangedAttack only arms a burst by setting the shot
 * count, timer and locked target. aiStep then counts the timer down on each server tick and fires
 * one bolt per gap, until the count runs out or the target or trooper dies. shoot aims with lead,
 * places the muzzle by the main hand, adds difficulty-based spread and damage, then spawns the
 * bolt and plays the fire sound.
 */
package com.lanverex.enemy;

import com.lanverex.Lightsaber;
import com.lanverex.blaster.BlasterBolt;
import com.lanverex.blaster.BlasterType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Stormtrooper — Imperial blaster infantry. Carries an F-11D and fires in
 * short bursts: three shots, four on hard.
 */
public class Stormtrooper extends Monster implements RangedAttackMob {

    /**
     * Ticks between bolts in a burst: a three-shot burst fires on ticks 0, 4 and 8 after it
     * starts, and a four-shot burst adds tick 12.
     */
    private static final int BURST_GAP_TICKS = 4;
    /** How hard the trooper leads a moving target. */
    private static final double LEAD = 0.8;

    /**
     * Shots still to fire; zero means no burst is running, which is what lets performRangedAttack
     * start a new one.
     */
    private int burstLeft;
    /**
     * Countdown to the next shot; set to 0 at burst start, so the first bolt leaves on the very
     * next aiStep.
     */
    private int burstTimer;
    /**
     * The target locked in when the burst began, so the burst keeps firing at it even if the mob's
     * current target changes.
     */
    private @Nullable LivingEntity burstTarget;

    public Stormtrooper(EntityType<? extends Stormtrooper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 22.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.27D)
                .add(Attributes.FOLLOW_RANGE, 32.0D)
                .add(Attributes.ARMOR, 5.0D);
    }

    /** Natural spawns only under open sky. */
    public static boolean checkSpawnRules(EntityType<Stormtrooper> type, ServerLevelAccessor level,
                                          EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Spawners, eggs and other non-natural reasons only need the normal monster rules; the sky
        // check applies to natural spawns alone.
        return Monster.checkMonsterSpawnRules(type, level, reason, pos, random)
                && (reason != EntitySpawnReason.NATURAL || level.canSeeSky(pos));
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence, so staying afloat comes first and attacking outranks
        // strolling and looking around.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(4, new BlasterAttackGoal(this, 1.0D, 16.0F));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        // Damage from other Stormtroopers is not retaliated against, and setAlertOthers rallies
        // nearby troopers onto the attacker.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, Stormtrooper.class).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Lightsaber.F11D.get()));
        // The rifle they left behind.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.06F);
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
                                        EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        // The parent logic runs first, and the rifle is set afterwards, so every finalized spawn
        // ends up holding it.
        groupData = super.finalizeSpawn(level, difficulty, reason, groupData);
        this.populateDefaultEquipmentSlots(level.getRandom(), difficulty);
        // Loot pickup is turned off so the trooper cannot trade its rifle for a picked-up item.
        this.setCanPickUpLoot(false);
        return groupData;
    }

    /**
     * Ticks until the trooper would like to open fire again.
     */
    int burstInterval() {
        // Easy and peaceful fall to the default; adding nextInt(16) gives, for example, 45 to 60
        // ticks on normal.
        int base = switch (this.level().getDifficulty()) {
            case HARD -> 30;
            case NORMAL -> 45;
            default -> 60;
        };
        return base + this.random.nextInt(16);
    }

    /**
     * Starts a burst; the bolts follow a few ticks apart in {@link #aiStep}.
     */
    @Override
    public void performRangedAttack(LivingEntity target, float power) {
        // A call during a running burst is ignored, so repeated requests cannot restart or
        // lengthen it.
        if (this.burstLeft > 0) {
            return;
        }
        this.burstLeft = this.level().getDifficulty() == Difficulty.HARD ? 4 : 3;
        this.burstTimer = 0;
        this.burstTarget = target;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Movement and other base behaviour always run first; burst firing happens only on the
        // server.
        if (this.burstLeft <= 0 || !(this.level() instanceof ServerLevel level)) {
            return;
        }
        if (this.burstTarget == null || !this.burstTarget.isAlive()
                || this.isDeadOrDying()) {
            // Target gone or trooper downed — the burst ends.
            this.burstLeft = 0;
            this.burstTarget = null;
            return;
        }
        // Pre-decrement: a timer of 0 becomes -1 and fires at once, while a timer of 4 waits three
        // ticks and fires on the fourth.
        if (--this.burstTimer > 0) {
            return;
        }
        // A blocked shot is skipped but still uses up one shot of the burst.
        if (this.getSensing().hasLineOfSight(this.burstTarget)) {
            shoot(level, this.burstTarget);
        }
        this.burstLeft--;
        this.burstTimer = BURST_GAP_TICKS;
    }

    private void shoot(ServerLevel level, LivingEntity target) {
        Vec3 eye = this.getEyePosition();
        // Lead the target with its horizontal motion since the last tick.
        Vec3 aimAt = target.getBoundingBox().getCenter();
        // The target's displacement since the previous tick, taken from its old position fields.
        Vec3 vel = target.position().subtract(target.xo, target.yo, target.zo);
        // The lead grows with distance: at 12 blocks, with a horizontal speed of 0.2 per tick, the
        // offset is 0.2 × 0.8 × 4 = 0.64 blocks.
        aimAt = aimAt.add(new Vec3(vel.x, 0, vel.z).scale(LEAD * (aimAt.distanceTo(eye) / 3.0)));

        Vec3 look = aimAt.subtract(eye).normalize();
        // Muzzle out front and down by the trooper's dominant hand.
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        // Looking straight up or down makes the cross product nearly zero, so the X axis is used
        // instead of normalizing a zero vector.
        right = right.lengthSqr() < 1.0E-6 ? new Vec3(1, 0, 0) : right.normalize();
        // Left-handed troopers mirror the sideways offset.
        double hand = this.getMainArm() == HumanoidArm.RIGHT ? 0.28 : -0.28;
        Vec3 muzzle = eye.add(look.scale(0.9))
                .add(right.scale(hand))
                .add(0, -0.22, 0);

        // Higher difficulties aim tighter and hit harder.
        double spreadDeg = switch (level.getDifficulty()) {
            case HARD -> 2.5;
            case NORMAL -> 4.0;
            default -> 6.0;
        };
        double spread = Math.toRadians(spreadDeg);
        // The direction runs from the muzzle, not the eye, so the offset bolt still converges on
        // the aim point. The Gaussian noise on each axis has a standard deviation of the spread in
        // radians (2.5° ≈ 0.044 on hard), and the result is renormalized.
        Vec3 dir = aimAt.subtract(muzzle).normalize()
                .add(this.random.nextGaussian() * spread,
                        this.random.nextGaussian() * spread,
                        this.random.nextGaussian() * spread).normalize();

        float damage = switch (level.getDifficulty()) {
            case HARD -> 5.0F;
            case NORMAL -> 4.0F;
            default -> 3.0F;
        };
        level.addFreshEntity(new BlasterBolt(level, this, muzzle, dir, BlasterType.F11D, false)
                .withDamage(damage));
        // With a null player the sound reaches every nearby listener; the pitch varies between
        // 1.04 and 1.14.
        level.playSound(null, muzzle.x, muzzle.y, muzzle.z,
                Lightsaber.BLASTER_FIRE.get(), SoundSource.HOSTILE, 0.9F,
                1.04F + this.random.nextFloat() * 0.1F);
    }

    // Uses the player's hurt and death sounds.
    @Override
    protected @Nullable SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    protected @Nullable SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }
}
