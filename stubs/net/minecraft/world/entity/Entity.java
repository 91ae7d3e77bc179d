// Stand-in for Minecraft's Entity: id, position, motion, rotation, box, passengers, synched data, tags and attachments (saved, synced), moved with plain box collision.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity {
    private static int nextId = 1;

    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final Set<String> tags = new HashSet<>();

    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public boolean noPhysics;
    public boolean blocksBuilding;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private double fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private Component customName;
    private RemovalReason removalReason;

    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = makeBoundingBox();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    // --- identity ---
    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return type.is(tag);
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public Component getDisplayName() {
        // Only the plain name is returned here; the game's display name also carries team
        // formatting and a hover event.
        return customName != null ? customName : type.getDescription();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public boolean addTag(String tag) {
        // There is no cap on the number of tags here; the game refuses new tags past a limit.
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    // --- position and rotation ---
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getY(double scale) {
        return y + getBbHeight() * scale;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public float getEyeHeight() {
        return type.getDimensions().eyeHeight();
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** Sets the position; riders follow to their seats. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
        // Riders are placed on every position change here, whereas the game seats them while
        // ticking.
        for (Entity passenger : passengers) positionRider(passenger);
    }

    /** Sets position and rotation and makes them the previous tick's too. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /** Rotation, position, eye and look between last tick and this one (renderers draw between ticks). */
    public float getYRot(float partialTick) {
        return yRotO + (yRot - yRotO) * partialTick;
    }

    public float getXRot(float partialTick) {
        return xRotO + (xRot - xRotO) * partialTick;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0, getEyeY() - y, 0);
    }

    public Vec3 getViewVector(float partialTick) {
        return Vec3.directionFromRotation(getXRot(partialTick), getYRot(partialTick));
    }

    public Vec3 getUpVector(float partialTick) {
        return Vec3.directionFromRotation(xRot - 90.0F, yRot);
    }

    public HitResult pick(double range, float partialTick, boolean fluids) {
        // This uses this tick's eye and look and ignores partialTick, whereas the game's pick uses
        // the in-between ones.
        Vec3 eye = getEyePosition();
        return level.clip(new ClipContext(eye, eye.add(getLookAngle().scale(range)), ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // --- box ---
    public EntityDimensions getDimensions() {
        // This is always the type's fixed size, so the box and eye height never change; the game's
        // size follows pose and scale.
        return type.getDimensions();
    }

    public float getBbWidth() {
        return getDimensions().width();
    }

    public float getBbHeight() {
        return getDimensions().height();
    }

    protected AABB makeBoundingBox() {
        return getDimensions().makeBoundingBox(x, y, z);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    // --- motion ---
    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean onGround() {
        return onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    /**
     * Moves by the given offset, axis by axis (y, x, z), stopping each axis at the first block
     * collision (noPhysics skips the test). Sets onGround and horizontalCollision, and counts the
     * fall through checkFallDamage.
     */
    public void move(MoverType type, Vec3 by) {
        // The mover type is ignored and nothing steps up onto blocks, unlike the game's move.
        if (noPhysics) {
            setPos(x + by.x, y + by.y, z + by.z);
            return;
        }
        double dy = by.y * free(0, by.y, 0);
        setPos(x, y + dy, z);
        double dx = by.x * free(by.x, 0, 0);
        setPos(x + dx, y, z);
        double dz = by.z * free(0, 0, by.z);
        setPos(x, y, z + dz);
        horizontalCollision = dx != by.x || dz != by.z;
        boolean blockedY = dy != by.y;
        onGround = blockedY && by.y < 0;
        if (blockedY) {
            // Vertical motion is always zeroed here, whereas the game lets the block landed on
            // decide, so slime blocks do not bounce.
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        BlockPos below = BlockPos.containing(x, y - 0.2, z);
        checkFallDamage(dy, onGround, level.getBlockState(below), below);
    }

    /** The free share (0..1) of a move along one axis, found by halving. */
    private double free(double dx, double dy, double dz) {
        if (dx == 0 && dy == 0 && dz == 0 || level.noCollision(this, bb.move(dx, dy, dz))) {
            return 1;
        }
        // Twelve halvings can stop up to 1/4096 of the move short of contact, whereas the game
        // moves flush against the block shapes.
        double lo = 0, hi = 1;
        for (int i = 0; i < 12; i++) {
            double mid = (lo + hi) / 2;
            if (level.noCollision(this, bb.move(dx * mid, dy * mid, dz * mid))) lo = mid;
            else hi = mid;
        }
        return lo;
    }

    /** Counts the fall while descending; on landing hands the distance to causeFallDamage. */
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (fallDistance > 0) {
                // This calls causeFallDamage directly instead of through the landing block's
                // fallOn, so hay bales and similar blocks cannot change the damage here.
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
        } else if (y < 0) {
            fallDistance -= y;
        }
    }

    /** A vehicle that lands passes the fall on to its riders. */
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        for (Entity passenger : List.copyOf(passengers)) passenger.causeFallDamage(distance, multiplier, source);
        return false;
    }

    /**
     * This is empty here; the game applies the effects of the blocks the entity is inside.
     */
    public void applyEffectsFromBlocks() {
    }

    // --- ticking ---
    public void tick() {
        baseTick();
    }

    public void baseTick() {
        // Only last tick's position, the tick count and invulnerability are handled here; the
        // game's base tick also handles fire, fluids, portals and falling out of the world.
        setOldPosAndRot();
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
    }

    /** Client-side smoothing; null for entities that do not interpolate. */
    public InterpolationHandler getInterpolation() {
        return null;
    }

    public boolean isLocalInstanceAuthoritative() {
        return getControllingPassenger() instanceof Player player ? player.isLocalPlayer() : !level.isClientSide();
    }

    // --- damage and interaction ---
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith(Entity other) {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /**
     * This is always true here; the game compares the distance against a range scaled from the box
     * size.
     */
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    /** Called when a player starts tracking this entity (the server level's tracking). */
    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        // No pick-up delay is set on the drop here, unlike the game's spawnAtLocation.
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    // --- removal ---
    public boolean isAlive() {
        return removalReason == null;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Marks the entity removed; it leaves its riders and vehicle, and the level drops it. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    /**
     * Moves this same entity (and its riders, who stay seated) to the transition's level and
     * position: it leaves the old level's list and joins the new one. A rider teleported on its own
     * dismounts first.
     */
    public Entity teleport(TeleportTransition transition) {
        stopRiding();
        ServerLevel to = transition.newLevel();
        List<Entity> riders = List.copyOf(passengers);
        Vec3 pos = transition.position();
        // The game keeps only players as the same instance across levels; it copies other entities
        // into the new level and removes the old one.
        if (to != level) {
            for (Entity rider : riders) {
                rider.vehicle = null;
                passengers.remove(rider);
                rider.teleport(new TeleportTransition(to, pos, Vec3.ZERO, rider.getYRot(), rider.getXRot(), transition.postTeleportTransition()));
            }
            level.removeEntity(this);
            level = to;
        }
        snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        if (to.getEntity(id) != this) to.addFreshEntity(this);
        for (Entity rider : riders) {
            if (rider.vehicle != this) rider.startRiding(this);
        }
        return this;
    }

    // --- riding ---
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this.vehicle) return false;
        if (!vehicle.canAddPassenger(this)) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        Entity old = vehicle;
        if (old != null) {
            vehicle = null;
            old.passengers.remove(this);
            if (this instanceof LivingEntity living) {
                Vec3 at = old.getDismountLocationForPassenger(living);
                setPos(at.x, at.y, at.z);
            }
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return vehicle != null && vehicle == other.vehicle;
    }

    /** Places a rider at the attachment point; called whenever the vehicle is moved. */
    public void positionRider(Entity passenger) {
        Vec3 at = position().add(getPassengerAttachmentPoint(passenger, getDimensions(), 1.0F));
        passenger.setPos(at.x, at.y, at.z);
        onPassengerTurned(passenger);
    }

    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0, dimensions.height(), 0);
    }

    public void onPassengerTurned(Entity passenger) {
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(x, bb.maxY, z);
    }

    // --- data attachments ---
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this));
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    /** Sets the value; a synced attachment is sent to the players its sync predicate names. */
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        T old = (T) attachments.put(type, value);
        type.sync(this, value);
        return old;
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    /** Sends each synced attachment this entity holds to the player, as the game does when that player logs in. */
    @SuppressWarnings("unchecked")
    public void syncAttachmentsTo(ServerPlayer player) {
        attachments.forEach((type, value) -> ((AttachmentType<Object>) type).syncTo(this, value, player));
    }

    // --- saving ---
    /** Writes the entity's own saved values, then each attachment that has a serializer, under the attachment's id. */
    public void saveWithoutId(ValueOutput output) {
        // Position, motion, rotation, UUID, name and tags are not saved here, unlike the game's
        // entity save data.
        addAdditionalSaveData(output);
        for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) saveAttachment(output, entry.getKey(), entry.getValue());
    }

    private static <T> void saveAttachment(ValueOutput output, AttachmentType<T> type, Object value) {
        if (type.serializer() == null) return;
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        output.store(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), type.serializer().codec(), typed);
    }

    /** Reads back what saveWithoutId wrote: the entity's own values and every saved attachment. */
    public void load(ValueInput input) {
        // None of those are read back either, so a loaded entity keeps whatever position and name
        // it already had.
        readAdditionalSaveData(input);
        for (Identifier id : NeoForgeRegistries.ATTACHMENT_TYPES.keySet()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(id);
            if (type.serializer() != null) input.read(id.toString(), type.serializer().codec()).ifPresent(value -> attachments.put(type, value));
        }
    }

    /**
     * Stand-in helper (the game's entity tracking): takes on the other instance's position (and last tick's),
     * rotation, motion, ground contact, sneaking, gravity, name and synched data (attachments come only
     * through their syncs).
     */
    public void mirror(Entity from) {
        setPos(from.x, from.y, from.z);
        xo = from.xo;
        yo = from.yo;
        zo = from.zo;
        yRot = from.yRot;
        xRot = from.xRot;
        yRotO = from.yRotO;
        xRotO = from.xRotO;
        deltaMovement = from.deltaMovement;
        onGround = from.onGround;
        shiftKeyDown = from.shiftKeyDown;
        sprinting = from.sprinting;
        noGravity = from.noGravity;
        customName = from.customName;
        mirrorData(from);
    }

    /** Stand-in helper: takes on the other instance's synched data only (sent even for an entity this client moves). */
    public void mirrorData(Entity from) {
        entityData.assignValues(from.entityData);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + "[" + x + ", " + y + ", " + z + "]";
    }
}
