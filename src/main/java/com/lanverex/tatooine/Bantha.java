/*
 * Defines a passive mob with no behaviour of its own beyond four vanilla goals: it stays afloat,
 * wanders while avoiding water, and watches players or looks around.
 */
package com.lanverex.tatooine;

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

/**
 * Bantha.
 * - Grosse bête paisible (40 PV) et lente, qui erre dans le désert.
 * - Ses règles de spawn sont celles, génériques, des mobs (voir TatooineCreatures).
 */
public class Bantha extends PathfinderMob {

    public Bantha(final EntityType<? extends Bantha> type, final Level level) {
        super(type, level);
    }

    /**
     * Starts from the generic mob attributes and overrides two of them; 0.18 speed against the
     * Jawa's 0.28 keeps it the slower of the two.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.18);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence when goals compete for the same controls, so floating
        // outranks strolling while in water.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 1.0));
        // Players within 10 blocks can catch its gaze.
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
    }
}
