// Stand-in for Minecraft's LivingEntity: health, attributes from the registered supplier, effects, equipment, item use, damage (posting LivingIncomingDamageEvent, then LivingDeathEvent on death) and plain walking physics.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps health, worn and held items, effects and item use. Damage goes through hurtServer, which
 * posts the incoming-damage event, applies the invulnerability window and armour, and calls die at
 * zero health. Each tick advances the swing and hurt timers, ends effects on the server, counts
 * item use down and runs aiStep's walking physics.
 */
public abstract class LivingEntity extends Entity {
    /** Ticks a swing of the arm lasts. */
    public static final int SWING_DURATION = 6;
    private final AttributeSupplier attributes;
    private float health;
    private boolean dead;
    /** Damage of the hit that started the current invulnerability window. */
    private float lastHurt;
    public int hurtTime;
    public float yBodyRot;
    public float yHeadRot;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public boolean swinging;
    /** Ticks into the current swing (-1 just started, then 0 up to SWING_DURATION). */
    public int swingTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        // Base value: nothing is worn yet (and a player's inventory is not made yet).
        this.health = (float) attributes.getBaseValue(Attributes.MAX_HEALTH);
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.KNOCKBACK_RESISTANCE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Reads nothing, so saved health, effects and worn items are not restored, unlike the game.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    // --- attributes ---
    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getBaseValue(attribute);
    }

    /** Base value with the modifiers of the items worn or held in the slots they name. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        double base = getAttributeBaseValue(attribute);
        double value = base;
        double multiplier = 1;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            for (ItemAttributeModifiers.Entry entry : stack.getItem().getDefaultAttributeModifiers(stack).modifiers()) {
                if (entry.attribute() != attribute || !entry.slot().test(slot)) continue;
                AttributeModifier modifier = entry.modifier();
                switch (modifier.operation()) {
                    case ADD_VALUE -> value += modifier.amount();
                    // Multiplies the raw base, where the game first adds the ADD_VALUE amounts to
                    // the base and then multiplies that. Example: base 2 with +3 and +0.5 gives 3
                    // + 2 + 1 = 6 here, but 5 + 2.5 = 7.5 in the game.
                    case ADD_MULTIPLIED_BASE -> value += base * modifier.amount();
                    case ADD_MULTIPLIED_TOTAL -> multiplier *= 1 + modifier.amount();
                }
            }
        }
        // Not clamped to the attribute's range as in the game, so, for example, knockback
        // resistance can go above 1 here.
        return value * multiplier;
    }

    public int getArmorValue() {
        return (int) getAttributeValue(Attributes.ARMOR);
    }

    // --- health ---
    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    /**
     * Posts LivingIncomingDamageEvent (cancel = no damage, its amount is used), applies the
     * invulnerability window (a hit within 10 ticks of the last only deals what it exceeds it by)
     * and armour (amount x (1 - min(armour, 20) / 25)), lowers health and dies at zero.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || dead || isDeadOrDying()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        // Ignores armour toughness and the size of the hit, and also applies to damage tagged to
        // bypass armour. The game lowers armour by damage / (2 + toughness / 4) and keeps the
        // result between a fifth of the armour and 20. Example: armour 10 turns 5 damage into 5 x
        // 0.6 = 3 here.
        amount *= 1.0F - Math.min(getArmorValue(), 20) / 25.0F;
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        setHealth(health - amount);
        if (isDeadOrDying()) {
            playSound(getDeathSound());
            die(source);
        } else {
            playSound(getHurtSound(source));
        }
        return true;
    }

    /** Posts LivingDeathEvent; unless cancelled drops loot, and a non-player leaves the level. */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel level) {
            dropCustomDeathLoot(level, source, source.getEntity() instanceof Player);
        }
        // Removed at once, where the game waits 20 ticks of death animation before removing.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean byPlayer) {
    }

    /** Posts LivingFallEvent; unless cancelled a fall over 3 blocks hurts 1 per further block. */
    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        // Fixed 3-block safe distance, where the game reads the safe fall distance and fall damage
        // multiplier attributes. Example: 5.5 blocks with multiplier 1 gives ceil(2.5) = 3 damage.
        int damage = (int) Math.ceil((event.getDistance() - 3.0) * event.getDamageMultiplier());
        return damage > 0 && level() instanceof ServerLevel level && hurtServer(level, source, damage);
    }

    public void knockback(double strength, double x, double z, DamageSource source, float damage) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0) return;
        hurtMarked = true;
        Vec3 old = getDeltaMovement();
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(old.x / 2 - push.x, onGround() ? Math.min(0.4, old.y / 2 + strength) : old.y, old.z / 2 - push.z);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity mob) {
        this.lastHurtMob = mob instanceof LivingEntity living ? living : null;
    }

    // --- sounds ---
    protected SoundEvent getHurtSound(DamageSource source) {
        // Null means silence here, while the game's LivingEntity defaults to the generic hurt and
        // death sounds.
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    protected void playSound(SoundEvent sound) {
        if (sound != null) {
            level().playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), 1.0F, 1.0F);
        }
    }

    // --- effects ---
    /** Adds the effect, or replaces a weaker or shorter one of the same kind. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) {
            return false;
        }
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    // --- equipment ---
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    /**
     * Starts a swing unless one is in its first half. On the server, the players in tracking range (and the entity
     * itself if updateSelf) are told, as by the game's animate packet.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        if (swinging && swingTime >= 0 && swingTime < SWING_DURATION / 2) return;
        swingTime = -1;
        swinging = true;
        if (!(level() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.players()) {
            if (player == this ? updateSelf : PacketDistributor.near(player, ChunkPos.containing(blockPosition())))
                player.connection.send(new ClientboundAnimatePacket(getId(), hand));
        }
    }

    // --- item use ---
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    /** The player lets go of the use key: the item's releaseUsing runs, then use stops. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Counts the use down; when it runs out the item finishes (eaten, drunk) and replaces the stack. */
    private void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
        } else if (--useItemRemaining <= 0 && !level().isClientSide()) {
            ItemStack used = useItem;
            stopUsingItem();
            setItemInHand(usedHand, used.getItem().finishUsingItem(used, level(), this));
        }
    }

    // --- sight ---
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        return from.distanceTo(to) <= 128.0
                && level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                        .getType() == HitResult.Type.MISS;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    @Override
    public boolean isPushable() {
        return isAlive();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    // --- ticking ---
    @Override
    public void tick() {
        super.tick();
        if (swinging && ++swingTime >= SWING_DURATION) {
            swingTime = 0;
            swinging = false;
        }
        if (hurtTime > 0) hurtTime--;
        if (!level().isClientSide()) {
            effects.values().removeIf(effect -> !effect.tick());
        }
        updatingUsingItem();
        aiStep();
        double dx = getX() - xo, dz = getZ() - zo;
        walkAnimation.update((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0), 0.4F);
    }

    /** Server AI, then (unless riding or moved elsewhere) gravity, the move and friction. */
    public void aiStep() {
        if (!level().isClientSide() && isAlive()) serverAiStep();
        if (isPassenger() || !isLocalInstanceAuthoritative()) return;
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) motion = motion.add(0, -0.08, 0);
        setDeltaMovement(motion);
        move(MoverType.SELF, motion);
        double friction = onGround() ? 0.546 : 0.91;
        Vec3 after = getDeltaMovement();
        setDeltaMovement(after.x * friction, after.y * 0.98, after.z * friction);
    }

    protected void serverAiStep() {
    }

    /** Also health, body and head turn, hurt time, what is worn and held, and the item in use. */
    @Override
    public void mirror(Entity from) {
        super.mirror(from);
        if (!(from instanceof LivingEntity living)) return;
        health = living.health;
        yBodyRot = living.yBodyRot;
        yHeadRot = living.yHeadRot;
        hurtTime = living.hurtTime;
        walkAnimation.set(living.walkAnimation);
        for (EquipmentSlot slot : EquipmentSlot.values()) setItemSlot(slot, living.getItemBySlot(slot).copy());
        usedHand = living.usedHand;
        useItem = living.isUsingItem() ? getItemInHand(usedHand) : ItemStack.EMPTY;
        useItemRemaining = living.useItemRemaining;
    }
}
