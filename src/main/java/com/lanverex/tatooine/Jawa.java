/*
 * Defines a small passive desert mob: vanilla goals give its wandering and player-watching, its
 * sounds come from the mod's registered sound events, and checkSpawnRules adds an open-sky
 * requirement on top of the generic mob check.
 */
package com.lanverex.tatooine;

import com.lanverex.Lightsaber;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * Jawa.
 * - Petite créature paisible (10 PV) qui erre dans le désert et dévisage les joueurs.
 * - Jacasse, crie quand on la frappe et en mourant.
 */
public class Jawa extends PathfinderMob {

    public Jawa(final EntityType<? extends Jawa> type, final Level level) {
        super(type, level);
    }

    /**
     * Starts from the generic mob attributes and overrides two of them; 0.28 speed is faster than
     * the Bantha's 0.18.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28);
    }

    /** Spawn naturel à ciel ouvert seulement, comme les Tusken ; les autres spawns passent. */
    public static boolean checkSpawnRules(final EntityType<Jawa> type, final ServerLevelAccessor level,
                                          final EntitySpawnReason reason, final BlockPos pos, final RandomSource random) {
        // The generic mob check always applies, and the sky test applies only to NATURAL spawns: a
        // natural spawn under a roof fails, while a spawn with another reason at the same spot
        // passes if the generic check does.
        return Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && (reason != EntitySpawnReason.NATURAL || level.canSeeSky(pos));
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence when goals compete for the same controls, so floating
        // outranks strolling while in water.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // It watches players from 8 blocks away, a shorter range than the Bantha's 10.
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }

    // --- Son ---
    @Override
    protected SoundEvent getAmbientSound() {
        // Each sound is read from its registered holder on every call, so it must be registered
        // before the mob makes a sound.
        return Lightsaber.JAWA_CHATTER.get();
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return Lightsaber.JAWA_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return Lightsaber.JAWA_DEATH.get();
    }
}
