package com.lanverex.tatooine;

import com.lanverex.Lightsaber;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Pillard Tusken.
 * - Monstre de mêlée (26 PV, 3 d'armure), armé d'un bâton gaffi.
 * - Riposte aux coups et alerte ses congénères.
 * - Pousse un cri de guerre en acquérant une nouvelle cible, et la transmet aux Tusken voisins.
 */
public class TuskenRaider extends Monster {

    /** Vrai pendant le cri de guerre (synchronisé au client). */
    private static final EntityDataAccessor<Boolean> SHOUTING =
            SynchedEntityData.defineId(TuskenRaider.class, EntityDataSerializers.BOOLEAN);

    public TuskenRaider(final EntityType<? extends TuskenRaider> type, final Level level) {
        super(type, level);
        this.xpReward = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 0.0)
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.ARMOR, 3.0);
    }

    // Spawn naturel : à ciel ouvert, au plus une bande par intervalle, pas s'il y a déjà
    // trop de Tusken dans 96 blocs XZ / 64 en Y, et jamais près d'une ville ou d'une ferme.
    /** Structures près desquelles les pillards n'apparaissent pas naturellement. */
    private static final String[] SETTLEMENTS = {"mos_eisley", "homestead"};
    private static final int SETTLEMENT_MARGIN = 32;

    /** Au plus un spawn naturel accordé toutes les 4 min de jeu. */
    private static final int BAND_INTERVAL = 4800;
    /**
     * A natural spawn is refused once this many Tusken already stand within BAND_RADIUS
     * horizontally and 64 blocks vertically.
     */
    private static final int BAND_LIMIT = 4;
    private static final double BAND_RADIUS = 96.0;
    /** Dernier spawn naturel accordé (non sauvegardé). */
    private static long lastBand = -BAND_INTERVAL;

    public static boolean checkSpawnRules(final EntityType<TuskenRaider> type, final ServerLevelAccessor level,
                                          final EntitySpawnReason reason, final BlockPos pos, final RandomSource random) {
        if (!Monster.checkAnyLightMonsterSpawnRules(type, level, reason, pos, random)) {
            return false;
        }
        // Seuls les spawns naturels sont limités.
        if (reason != EntitySpawnReason.NATURAL) {
            return true;
        }
        ServerLevel server = level.getLevel();
        long now = server.getGameTime();
        // Délai entre deux bandes ; un temps revenu en arrière le lève.
        boolean cooled = now == lastBand || now <= lastBand || now - lastBand >= BAND_INTERVAL;
        if (!cooled) {
            return false;
        }
        // À ciel ouvert, peu de Tusken autour, loin des villes.
        if (level.canSeeSky(pos)
                && level.getEntitiesOfClass(TuskenRaider.class,
                        new AABB(pos).inflate(BAND_RADIUS, 64.0, BAND_RADIUS)).size() < BAND_LIMIT
                && !nearSettlement(server, pos)) {
            // Only a spawn that passes every check starts the cooldown.
            lastBand = now;
            return true;
        }
        return false;
    }

    private static boolean nearSettlement(final ServerLevel server, final BlockPos pos) {
        Registry<Structure> structures = server.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        for (String name : SETTLEMENTS) {
            Structure structure = structures.getValue(Lightsaber.id(name));
            if (structure == null) {
                continue;
            }
            // Probes a 3×3 grid at offsets -32, 0, 32 on X and Z; a settlement that lies between
            // probes can still be missed.
            for (int dx = -SETTLEMENT_MARGIN; dx <= SETTLEMENT_MARGIN; dx += SETTLEMENT_MARGIN) {
                for (int dz = -SETTLEMENT_MARGIN; dz <= SETTLEMENT_MARGIN; dz += SETTLEMENT_MARGIN) {
                    BlockPos probe = pos.offset(dx, 0, dz);
                    // Unloaded probe positions are skipped rather than loaded, so a far settlement
                    // in unloaded chunks does not block spawning.
                    if (server.isLoaded(probe)
                            && server.structureManager().getStructureAt(probe, structure).isValid()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void defineSynchedData(final SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SHOUTING, false);
    }

    public boolean isShouting() {
        return this.entityData.get(SHOUTING);
    }

    private void setShouting(final boolean shouting) {
        this.entityData.set(SHOUTING, shouting);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Le cri avant le contact (priorité plus haute que la mêlée).
        this.goalSelector.addGoal(1, new WarCryGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.15, false));
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));

        // Riposte aux coups (pas entre Tusken) et alerte les voisins.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, TuskenRaider.class).setAlertOthers());
        // Cibles : les joueurs, puis les golems de fer.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    @Override
    protected void populateDefaultEquipmentSlots(final RandomSource random, final DifficultyInstance difficulty) {
        this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TatooineCreatures.GAFFI_STICK.get()));
        // 8% chance for the stick to drop on death.
        this.setDropChance(EquipmentSlot.MAINHAND, 0.08f);   // rarement lâché
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(final ServerLevelAccessor level, final DifficultyInstance difficulty,
                                        final EntitySpawnReason reason, final @Nullable SpawnGroupData groupData) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, groupData);
        // Called again after super, so every spawn reason gets the stick, not only those that go
        // through the vanilla equipment roll.
        this.populateDefaultEquipmentSlots(level.getRandom(), difficulty);
        // Ne ramasse pas d'objets.
        this.setCanPickUpLoot(false);
        return result;
    }

    // --- Son ---
    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        // Plays the hurt sound as an ambient sound about one time in four; otherwise the mob is
        // silent.
        return this.random.nextInt(4) == 0 ? Lightsaber.TUSKEN_HURT.get() : null;   // râles rares
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return Lightsaber.TUSKEN_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return Lightsaber.TUSKEN_DEATH.get();
    }

    /**
     * Pousse le cri quand une nouvelle cible est acquise, au plus une fois toutes les 300 ticks ;
     * le cri dure 30 ticks. Les Tusken voisins (16 blocs) reçoivent la cible pourvu qu'ils n'en
     * aient pas encore une.
     */
    static final class WarCryGoal extends Goal {

        private static final int COOLDOWN = 300;

        private final TuskenRaider mob;
        private @Nullable LivingEntity lastTarget;
        private int ticks;
        /**
         * Starts one cooldown in the past so a newly spawned Tusken can shout at once.
         */
        private int lastCry = -COOLDOWN;

        WarCryGoal(final TuskenRaider mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.mob.getTarget();
            if (target != null && target != this.lastTarget && target.isAlive()
                    && this.mob.tickCount - this.lastCry >= COOLDOWN) {
                // Une seule tentative par cible.
                this.lastTarget = target;
                return this.mob.distanceTo(target) < 20.0
                        && this.mob.getRandom().nextFloat() < 0.85f;
            }
            return false;
        }

        @Override
        public void start() {
            this.ticks = 30;
            this.lastCry = this.mob.tickCount;
            this.mob.setShouting(true);
            this.mob.getNavigation().stop();
            this.mob.level().playSound(null, this.mob.getX(), this.mob.getEyeY(), this.mob.getZ(),
                    Lightsaber.TUSKEN_CRY.get(), SoundSource.HOSTILE,
                    2.2f, 0.9f + this.mob.getRandom().nextFloat() * 0.2f);
            // Sound plays on both sides; the target is only shared on the server.
            if (!(this.mob.level() instanceof ServerLevel level) || this.lastTarget == null) {
                return;
            }
            for (TuskenRaider other : level.getEntitiesOfClass(TuskenRaider.class,
                    this.mob.getBoundingBox().inflate(16.0))) {
                // Neighbours that already have a target keep it.
                if (other != this.mob && other.getTarget() == null) {
                    other.setTarget(this.lastTarget);
                }
            }
        }

        @Override
        public boolean canContinueToUse() {
            // Ends early if the target is lost, and stop then clears the shouting flag.
            return this.ticks > 0 && this.mob.getTarget() != null;
        }

        @Override
        public void tick() {
            this.ticks--;
            LivingEntity target = this.mob.getTarget();
            if (target != null) {
                this.mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
            }
        }

        @Override
        public void stop() {
            this.mob.setShouting(false);
        }
    }
}
