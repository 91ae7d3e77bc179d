// Stand-in for Minecraft's Level: blocks in a map (absent = air), block entities, entities in a list with ids; sounds, particles and explosions recorded in lists.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelReader, LevelHeightAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    public record PlayedSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record AddedParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public record Explosion(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
    }

    /** Sounds played here, in order. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    /** Particles added here (client side), in order. */
    public final List<AddedParticle> addedParticles = new ArrayList<>();
    /** Explosions made here, in order. */
    public final List<Explosion> explosions = new ArrayList<>();

    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Positions whose block takes random ticks. */
    protected final Set<BlockPos> randomlyTicking = new LinkedHashSet<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minY;
    private final int height;
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.minY = minY;
        this.height = height;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getMaxY() {
        return minY + height - 1;
    }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /** Sets the block (air removes it from the map); a new block that has a block entity gets one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and no neighbour is updated or notified, and an unchanged state still
        // returns true; the game's Level applies the flags, updates neighbours and returns false
        // when the state does not change.
        if (pos.getY() < minY || pos.getY() > getMaxY()) return false;
        pos = pos.immutable();
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos, state);
        if (state.isRandomlyTicking()) randomlyTicking.add(pos);
        else randomlyTicking.remove(pos);
        if (old != null && old.getBlock() != state.getBlock()) removeBlockEntity(pos);
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity entity = block.newBlockEntity(pos, state);
            if (entity != null) setBlockEntity(entity);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving, while the game's Level puts back the block's own
        // fluid, so a waterlogged block there turns to water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity entity) {
        // Takes any block entity, whatever block stands at its position, while the game's chunk
        // refuses one whose block state has no block entity.
        removeBlockEntity(entity.getBlockPos());
        entity.setLevel(this);
        blockEntities.put(entity.getBlockPos().immutable(), entity);
        entity.onLoad();
    }

    /** Stand-in helper: every block entity here (the client level mirrors them). */
    public Collection<BlockEntity> getBlockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
    }

    /** Runs each block entity's ticker, as its block hands it out for this side. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity entity : List.copyOf(blockEntities.values())) {
            BlockState state = getBlockState(entity.getBlockPos());
            if (blockEntities.get(entity.getBlockPos()) != entity || !(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, state, entity.getType());
            if (ticker != null) ticker.tick(this, entity.getBlockPos(), state, entity);
        }
    }

    /** The first free y above the highest block this heightmap counts in the column, or the bottom. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (type.counts(this, pos, getBlockState(pos))) return y + 1;
        }
        return minY;
    }

    public boolean canSeeSky(BlockPos pos) {
        // Uses the motion-blocking heightmap, while the game's canSeeSky compares sky light with
        // the full level, so under glass, which blocks motion but lets sky light through, the sky
        // is hidden here and visible there.
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    /** True when no block that stops movement overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Any block with a collision shape fills its whole cell here, so a box over the empty
        // upper half of a slab collides; the game's Level tests the real shapes and also counts
        // the world border and entities that can be collided with.
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX - 1.0E-7);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY - 1.0E-7);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ - 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (stops(getBlockState(pos), pos, ClipContext.Block.COLLIDER)) return false;
                }
            }
        }
        return true;
    }

    private boolean stops(BlockState state, BlockPos pos, ClipContext.Block mode) {
        if (state.isAir()) return false;
        return mode == ClipContext.Block.OUTLINE ? !state.getShape(this, pos).isEmpty() : !state.getCollisionShape(this, pos).isEmpty();
    }

    /** Walks the ray block by block; the first block that stops it (as a whole cube) is hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 d = context.getTo().subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double[] next = {boundary(from.x, x, d.x), boundary(from.y, y, d.y), boundary(from.z, z, d.z)};
        double[] step = {Math.abs(1 / d.x), Math.abs(1 / d.y), Math.abs(1 / d.z)};
        Direction face = nearestFace(-d.x, -d.y, -d.z);
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (stops(getBlockState(pos), pos, context.block())) {
                return new BlockHitResult(from.add(d.scale(t)), face, pos);
            }
            if (next[0] <= next[1] && next[0] <= next[2]) {
                t = next[0];
                next[0] += step[0];
                x += sx;
                face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (next[1] <= next[2]) {
                t = next[1];
                next[1] += step[1];
                y += sy;
                face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = next[2];
                next[2] += step[2];
                z += sz;
                face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(context.getTo(), nearestFace(-d.x, -d.y, -d.z), BlockPos.containing(context.getTo()));
    }

    /** The ray parameter at which it first leaves the cell along one axis. */
    private static double boundary(double start, int cell, double delta) {
        if (delta > 0) return (cell + 1 - start) / delta;
        if (delta < 0) return (start - cell) / -delta;
        return Double.POSITIVE_INFINITY;
    }

    private static Direction nearestFace(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // --- entities ---

    /** Adds the entity to this level's list (an entity already here is refused). */
    public boolean addFreshEntity(Entity entity) {
        // Refuses only this very entity object already under its id; the game's server level
        // refuses any entity whose UUID is already in use.
        if (entitiesById.get(entity.getId()) == entity) return false;
        if (entity.level() != this) entity.setLevel(this);
        entities.add(entity);
        entitiesById.put(entity.getId(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        entitiesById.remove(entity.getId(), entity);
    }

    /** Every entity in the level, removed ones included until the next tick drops them. */
    public List<Entity> getAllEntities() {
        return Collections.unmodifiableList(entities);
    }

    public Entity getEntity(int id) {
        Entity entity = entitiesById.get(id);
        return entity != null && !entity.isRemoved() ? entity : null;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.isRemoved() && player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Ticks the entities (riders after their vehicle, which seats them), then drops removed ones. */
    protected void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && !entity.isPassenger() && entity.level() == this) tickEntity(entity);
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && entity.isPassenger() && entity.level() == this) {
                tickEntity(entity);
                if (entity.getVehicle() != null) entity.getVehicle().positionRider(entity);
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved() || entity.level() != this) removeEntity(entity);
        }
    }

    protected void tickEntity(Entity entity) {
        entity.tick();
    }

    // --- effects (recorded) ---

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addedParticles.add(new AddedParticle(particle, x, y, z, dx, dy, dz));
    }

    /** Recorded only: the blast is in the list, no block or entity is touched. */
    public void explode(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, x, y, z, power, interaction));
    }

    /**
     * Does nothing here, where the game's Level hands the event to nearby listeners such as sculk
     * sensors.
     */
    public void gameEvent(Entity entity, GameEvent event, Vec3 position) {
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB
    }
}
