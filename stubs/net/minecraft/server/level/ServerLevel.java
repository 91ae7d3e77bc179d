// Stand-in for Minecraft's ServerLevel: a Level on the server with chunks loaded on first use (and around players), structure starts and sent particles recorded; tick() posts LevelTickEvent, gives random ticks, ticks entities (players inside PlayerTickEvent) and block entities; tracking tells entities which players see them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Chunks kept loaded around each player, in each direction. */
    private static final int PLAYER_CHUNK_RADIUS = 2;
    /** Random ticks per 16 x 16 x 16 section per tick: each such block has this chance in 4096. */
    private static final int RANDOM_TICK_SPEED = 3;

    /** A particle burst sent to clients: to one player, or (to == null) to everyone in the level. */
    public record SentParticle(ServerPlayer to, ParticleOptions particle, double x, double y, double z, int count,
                               double dx, double dy, double dz, double speed) {
    }

    /** Particles sent, in order. */
    public final List<SentParticle> sentParticles = new ArrayList<>();

    /** The players each entity here is seen by, as the game's entity tracking keeps them. */
    private final Map<Entity, Set<ServerPlayer>> seenBy = new LinkedHashMap<>();
    /** The custom sky and cloud renderers a client draws it with (its dimension type's neoforge:custom_skybox and neoforge:custom_clouds attributes), or null. */
    public Identifier skybox, clouds;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private final WorldBorder worldBorder = new WorldBorder();
    private DamageSources damageSources;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator) {
        this(server, dimension, generator, -64, 384);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, int minY, int height) {
        super(dimension, false, minY, height);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator);
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    /** Damage sources whose types are looked up in the server's damage type registry. */
    @Override
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public long getSeed() {
        return server.getWorldGenSettings().options().seed();
    }

    public ChunkAccess getChunk(int x, int z) {
        return chunkSource.getChunk(x, z);
    }

    public ChunkAccess getChunk(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isLoaded(BlockPos pos) {
        return chunkSource.hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        }
        return players;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (!entity.isRemoved() && entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    /** Sent to every player in the level; returns how many that is. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(null, particle, x, y, z, count, dx, dy, dz, speed));
        // This counts every player in the level, unlike Minecraft, which counts only those near
        // enough to be sent the particles.
        return players().size();
    }

    public boolean sendParticles(ServerPlayer to, ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow,
                                 double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticle(to, particle, x, y, z, count, dx, dy, dz, speed));
        // This ignores distance and both flags and always gives true, unlike Minecraft, which
        // gives false for a player out of range.
        return true;
    }

    /** One game tick of this level. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        gameTime++;
        for (ServerPlayer player : players()) {
            int cx = (int) Math.floor(player.getX()) >> 4, cz = (int) Math.floor(player.getZ()) >> 4;
            for (int x = cx - PLAYER_CHUNK_RADIUS; x <= cx + PLAYER_CHUNK_RADIUS; x++) {
                for (int z = cz - PLAYER_CHUNK_RADIUS; z <= cz + PLAYER_CHUNK_RADIUS; z++) getChunk(x, z);
            }
        }
        for (BlockPos pos : List.copyOf(randomlyTicking)) {
            BlockState state = getBlockState(pos);
            if (state.isRandomlyTicking() && getRandom().nextInt(4096) < RANDOM_TICK_SPEED) state.randomTick(this, pos, getRandom());
        }
        tickEntities();
        updateTracking();
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /**
     * Entity tracking: a player starts seeing an entity of this level once within
     * PacketDistributor.TRACKING_CHUNKS chunks of it, and stops when out of range or when either leaves.
     */
    private void updateTracking() {
        List<ServerPlayer> players = players();
        for (Entity entity : entities) seenBy.putIfAbsent(entity, new LinkedHashSet<>());
        for (Iterator<Map.Entry<Entity, Set<ServerPlayer>>> it = seenBy.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, Set<ServerPlayer>> entry = it.next();
            Entity entity = entry.getKey();
            boolean here = !entity.isRemoved() && entity.level() == this;
            for (ServerPlayer player : List.copyOf(entry.getValue())) {
                if (!here || !players.contains(player) || !PacketDistributor.near(player, ChunkPos.containing(entity.blockPosition()))) {
                    entry.getValue().remove(player);
                    entity.stopSeenByPlayer(player);
                }
            }
            if (!here) {
                it.remove();
                continue;
            }
            for (ServerPlayer player : players) {
                if (player != entity && PacketDistributor.near(player, ChunkPos.containing(entity.blockPosition())) && entry.getValue().add(player)) {
                    entity.startSeenByPlayer(player);
                }
            }
        }
    }

    @Override
    protected void tickEntity(Entity entity) {
        if (entity instanceof Player player) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        } else {
            entity.tick();
        }
    }
}
