/*
 * Server-side boss mob that duels with a lightsaber. Direct non-projectile hits go through
 * tryParry before damage. Projectiles can be sent back through the public tryDeflect, and both
 * paths end in clash, which plays the sound and spark and tells tracking clients the side. aiStep
 * ticks strikes, the boss bar, the force cooldown and parry streak expiry. SaberDuelGoal calls
 * consumeRiposte, forceReady, forcePush and faceTarget. The boss bar's player list follows which
 * players track the entity.
 */
package com.lanverex.enemy;

import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.ParryPayload;
import com.lanverex.SaberColor;
import com.lanverex.SaberState;
import com.lanverex.SaberStrikes;
import com.lanverex.force.ForceWavePayload;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The elite duelist: a red-bladed boss that fights with SaberDuelGoal, parries melee hits,
 * deflects projectiles and force-pushes through a held block.
 *
 * Parry chance depends on difficulty, and every successful parry within three seconds
 * multiplies it by 0.6. A parry arms a riposte that ends the duel goal's rest early.
 */
public class SithAssassin extends Monster {
    /** How long a parry keeps the reduced odds. */
    private static final int PARRY_MEMORY_TICKS = 60;

    /**
     * Red boss bar with ten notches and a random UUID. Its progress and visibility are refreshed
     * in each server aiStep.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(Mth.createInsecureUUID(random),
            getDisplayName(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * parryStreak counts parries since the last damage taken or the last expiry, and is used as
     * the exponent on parry chance.
     */
    private int parryStreak;
    /**
     * Starting far in the past means no parry memory exists at spawn.
     */
    private int lastParryTick = -1000;
    private boolean riposte;
    /**
     * The first force push cannot come sooner than 100 server ticks after the entity is created.
     */
    private int forceCooldown = 100;

    public SithAssassin(EntityType<? extends SithAssassin> type, Level level) {
        super(type, level);
        this.xpReward = 30;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4);
    }

    public static boolean checkSpawnRules(EntityType<SithAssassin> type, ServerLevelAccessor level,
            EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        // Natural spawns also need open sky above the position. Other spawn reasons only need the
        // normal monster rules.
        return Monster.checkMonsterSpawnRules(type, level, reason, pos, random)
                && (reason != EntitySpawnReason.NATURAL || level.canSeeSky(pos));
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(3, new SaberDuelGoal(this));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 12f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Damage from another SithAssassin does not trigger retaliation, and setAlertOthers pulls
        // nearby allies onto the attacker.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, SithAssassin.class).setAlertOthers());
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        // There is a 30% chance of a staff hilt; otherwise a dark lord hilt.
        HiltStyle hilt = random.nextFloat() < 0.3f ? HiltStyle.STAFF : HiltStyle.DARKLORD;
        ItemStack blade = LightsaberItem.of(hilt, SaberColor.RED);
        // The new blade's state is toggled once, stamped with the current game time. Parrying and
        // deflecting both require an ignited blade.
        blade.set(Lightsaber.SABER_STATE.get(),
                Lightsaber.stateOf(blade).toggled(level().getGameTime()));
        setItemSlot(EquipmentSlot.MAINHAND, blade);
        // The held blade never drops as equipment; the only blade drop is the one in
        // dropCustomDeathLoot.
        setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    @Nullable
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData groupData) {
        groupData = super.finalizeSpawn(level, difficulty, reason, groupData);
        // The blade is equipped on every spawn that goes through finalizeSpawn. Loot pickup is
        // turned off afterward.
        populateDefaultEquipmentSlots(level.getRandom(), difficulty);
        setCanPickUpLoot(false);
        return groupData;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel)) {
            return;
        }
        // Strike timing, boss bar and cooldowns advance only on the server.
        SaberStrikes.tick(this);
        // The bar shows the health fraction and is shown only while the mob has a target.
        bossEvent.setProgress(getHealth() / getMaxHealth());
        bossEvent.setVisible(getTarget() != null);
        if (forceCooldown > 0) {
            forceCooldown--;
        }
        // After more than 60 ticks without a parry the streak resets. A parry at tick 100 is
        // forgotten at tick 161.
        if (tickCount - lastParryTick > PARRY_MEMORY_TICKS) {
            parryStreak = 0;
        }
    }

    /** Picks the value for the world's difficulty; peaceful counts as easy. */
    private float difficultyScale(float easy, float normal, float hard) {
        return switch (level().getDifficulty()) {
            case HARD -> hard;
            case EASY, PEACEFUL -> easy;
            default -> normal;
        };
    }

    private Vec3 facing() {
        // Horizontal unit vector of the body's facing. Yaw 0 gives (0, 0, 1), and yaw 90 gives
        // (-1, 0, 0).
        float r = yBodyRot * Mth.DEG_TO_RAD;
        return new Vec3(-Mth.sin(r), 0.0, Mth.cos(r));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity direct = source.getDirectEntity();
        // Direct non-projectile hits can be parried, unless the damage bypasses invulnerability.
        if (direct != null && !(direct instanceof Projectile)
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                && tryParry(level, direct)) {
            // A parried hit deals no damage and reports false to the caller.
            return false;
        }
        boolean hurt = super.hurtServer(level, source, amount);
        if (hurt) {
            // Any hit that lands ends the streak, restoring full parry odds.
            parryStreak = 0;
        }
        return hurt;
    }

    /** Returns whether the hit was parried. Needs an ignited blade and no strike in progress. */
    private boolean tryParry(ServerLevel level, Entity attacker) {
        // Nothing is parried while the blade is unlit or a strike is in progress.
        if (!LightsaberItem.isIgnited(getMainHandItem()) || SaberStrikes.isStriking(this)) {
            return false;
        }
        // Frontal arc only.
        Vec3 toAttacker = attacker.position().subtract(position()).multiply(1.0, 0.0, 1.0);
        // Only the horizontal offset counts. An attacker at the same spot has no direction and is
        // not parried. dot ≥ 0.2 allows about 78 degrees either side of facing.
        if (toAttacker.lengthSqr() < 1.0e-6 || facing().dot(toAttacker.normalize()) < 0.2) {
            return false;
        }
        // On normal difficulty the chance is 0.4 at first, then 0.24, 0.144 and 0.086 after one,
        // two and three recent parries.
        float chance = difficultyScale(0.25f, 0.4f, 0.55f) * (float) Math.pow(0.6, parryStreak);
        if (random.nextFloat() >= chance) {
            return false;
        }
        parryStreak++;
        lastParryTick = tickCount;
        riposte = true;
        // The clash happens between the assassin's eyes and the attacker.
        Vec3 at = getEyePosition().add(toAttacker.normalize().scale(0.7)).add(0, -0.3, 0);
        // The point sits 0.7 toward the attacker from the eyes and 0.3 lower.
        clash(level, at, toAttacker);
        if (attacker instanceof LivingEntity living) {
            // The attacker is knocked back away from the assassin. hurtMarked sends the new
            // velocity to clients.
            living.knockback(0.45, getX() - living.getX(), getZ() - living.getZ(),
                    damageSources().mobAttack(this), 0.0f);
            living.hurtMarked = true;
        }
        return true;
    }

    /**
     * Sends a projectile that faces the blade back toward its shooter, with the assassin as
     * its new owner. Gated by an ignited blade and difficulty like {@link #tryParry}; no riposte.
     *
     * @return true when the shot was sent back
     */
    public boolean tryDeflect(ServerLevel level, Projectile projectile, Vec3 at) {
        if (!LightsaberItem.isIgnited(getMainHandItem()) || SaberStrikes.isStriking(this)) {
            return false;
        }
        Vec3 velocity = projectile.getDeltaMovement();
        double speed = velocity.length();
        // The projectile must be moving and coming at the front. Its reversed direction must be
        // within about 72 degrees of the look vector (dot ≥ 0.3).
        if (speed < 1.0e-4 || velocity.scale(-1.0 / speed).dot(getLookAngle()) < 0.3) {
            return false;
        }
        // Deflection odds are 0.6, 0.75 or 0.9 by difficulty. Unlike parry chance, they do not
        // fall with a streak.
        if (random.nextFloat() >= difficultyScale(0.6f, 0.75f, 0.9f)) {
            return false;
        }
        // Aim back at the shooter, or straight ahead when there is none.
        Entity shooter = projectile.getOwner();
        // The shot is aimed 0.3 below the shooter's eyes, or at a point 10 blocks along the look
        // vector.
        Vec3 aim = shooter != null ? shooter.getEyePosition().add(0, -0.3, 0)
                : at.add(getLookAngle().scale(10.0));
        // A small Gaussian jitter (0.03 per axis) is added before renormalizing, so the returned
        // shot keeps its speed but is not perfectly accurate.
        Vec3 direction = aim.subtract(at).normalize()
                .add(random.nextGaussian() * 0.03, random.nextGaussian() * 0.03, random.nextGaussian() * 0.03)
                .normalize();
        // The new owner makes the deflected shot count as the assassin's.
        projectile.setOwner(this);
        projectile.setDeltaMovement(direction.scale(speed));
        projectile.hurtMarked = true;
        clash(level, at, projectile.position().subtract(position()));
        return true;
    }

    /** Server half of a parry or deflection: the clash sound, its spark, and the side it came from. */
    private void clash(ServerLevel level, Vec3 at, Vec3 from) {
        // Pitch is randomized between 0.85 and 1.15.
        level.playSound(null, at.x, at.y, at.z, Lightsaber.CLASH.get(), SoundSource.HOSTILE,
                1.0f, 0.85f + random.nextFloat() * 0.3f);
        SaberState state = Lightsaber.stateOf(getMainHandItem());
        // The spark uses the blade's color, or red when the held item has no saber state.
        LightsaberItem.flash(level, at.x, at.y, at.z, state != null ? state.color() : SaberColor.RED);
        // Which side of the body the clash came from: +1 or -1.
        Vec3 look = facing();
        // This is the sign of look × from on the horizontal plane. Facing +z, a hit from +x gives
        // -1, a hit from -x gives +1, and zero counts as +1.
        int side = -look.z * from.x + look.x * from.z >= 0 ? 1 : -1;
        PacketDistributor.sendToPlayersTrackingEntity(this, new ParryPayload(getId(), side));
    }

    /** Armed by a parry; SaberDuelGoal consumes it and closes the rest early. */
    boolean consumeRiposte() {
        // Read and clear in one call, so one parry yields at most one riposte.
        boolean was = riposte;
        riposte = false;
        return was;
    }

    /** Whether the force push is off cooldown. */
    boolean forceReady() {
        return forceCooldown <= 0;
    }

    /** Breaks the target's block and throws it back; a long cooldown follows. */
    void forcePush(ServerLevel level, LivingEntity target) {
        // Each push sets a cooldown of 160 to 239 ticks, counted down in aiStep.
        forceCooldown = 160 + random.nextInt(80);
        Vec3 eye = getEyePosition();
        // direction aims from the eyes at the target's center, and flat is its horizontal part
        // used for the throw.
        Vec3 direction = target.getBoundingBox().getCenter().subtract(eye).normalize();
        Vec3 flat = new Vec3(direction.x, 0.0, direction.z).normalize();
        // A blocking player loses the block, gets a 30-tick cooldown on the main-hand item and
        // sees an overlay message.
        if (target instanceof Player player && LightsaberItem.isBlocking(player)) {
            player.stopUsingItem();
            player.getCooldowns().addCooldown(player.getMainHandItem(), 30);
            player.sendOverlayMessage(Component.translatable("lightsaber.block.broken"));
        }
        // The target takes 2 indirect magic damage, then its velocity is replaced with 1.7
        // horizontally and 0.5 up. hurtMarked syncs that velocity to clients.
        target.hurtServer(level, damageSources().indirectMagic(this, this), 2.0f);
        target.setDeltaMovement(flat.scale(1.7).add(0, 0.5, 0));
        target.hurtMarked = true;
        level.playSound(null, eye.x, eye.y, eye.z, SoundEvents.WIND_CHARGE_BURST,
                SoundSource.HOSTILE, 1.0f, 0.6f);
        // The wave starts one block along the aim from the eyes, lowered by 0.25.
        PacketDistributor.sendToPlayersTrackingEntity(this,
                new ForceWavePayload(eye.add(direction).add(0, -0.25, 0), direction, 5.0f));
    }

    /** Body and head turn together toward the target. */
    void faceTarget(LivingEntity target) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        // atan2 gives the angle from +x; subtracting 90 converts it to entity yaw. A target
        // straight along +z gives 90 - 90 = 0, matching facing().
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90f;
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean byPlayer) {
        super.dropCustomDeathLoot(level, source, byPlayer);
        SaberState state = Lightsaber.stateOf(getMainHandItem());
        // Only on a player kill, and only when the held item has a saber state, there is a 25%
        // chance of dropping a new blade with the same hilt and color.
        if (byPlayer && state != null && random.nextFloat() < 0.25f) {
            ItemStack blade = LightsaberItem.of(state.hilt(), state.color());
            spawnAtLocation(level, blade);
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Tracking players see the boss bar, and players who stop tracking lose it.
        bossEvent.addPlayer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        // The bar title follows the display name whenever a custom name is set.
        bossEvent.setName(getDisplayName());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // After loading, a saved custom name is copied onto the bar title.
        if (hasCustomName()) {
            bossEvent.setName(getDisplayName());
        }
    }

    @Nullable
    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        // Hurt and death sounds reuse the player sounds.
        return SoundEvents.PLAYER_HURT;
    }

    @Nullable
    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PLAYER_DEATH;
    }
}
