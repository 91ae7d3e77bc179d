// Stand-in for Minecraft's MinecraftServer: its levels by key (the overworld and each dimension in data/), players, tick count, commands, registries and saved data; tickServer() runs one tick.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    /** The top of the flat ground is at y = GROUND - 1. */
    public static final int GROUND = 64;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ResourceManager resourceManager = new ResourceManager("data");
    private final RegistryAccess registryAccess = new RegistryAccess(resourceManager);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final WorldData worldData = new WorldData(new ServerLevelData(
            LevelData.RespawnData.of(Level.OVERWORLD, new BlockPos(0, GROUND, 0), 0.0F, 0.0F)));
    private final WorldGenSettings worldGenSettings = new WorldGenSettings(new WorldOptions(0L, false));
    private int tickCount;

    /**
     * Creates the overworld (grass over stone) and one level per data/<ns>/dimension/<path>.json, with the
     * height and the sky and cloud renderer attributes of its dimension type and its fixed biome. Its ground is
     * that of the noise settings its generator names: for a settings file in data/, the surface rule's floor
     * block over the default block; for the overworld's, grass over stone.
     */
    public MinecraftServer() {
        List<BlockState> grass = List.of(Blocks.GRASS_BLOCK.defaultBlockState(), Blocks.STONE.defaultBlockState(), Blocks.STONE.defaultBlockState());
        // Unlike Minecraft, there is no nether or end here unless data/ holds a dimension file for
        // it.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new ChunkGenerator(GROUND, grass)));
        Map<Identifier, JsonElement> types = resourceManager.listJson("dimension_type"), settings = resourceManager.listJson("worldgen/noise_settings");
        resourceManager.listJson("dimension").forEach((id, json) -> {
            JsonElement type = types.get(Identifier.parse(dig(json, "type").getAsString()));
            Identifier biome = Identifier.parse(dig(json, "generator", "biome_source", "biome").getAsString());
            JsonElement noise = settings.get(Identifier.parse(dig(json, "generator", "settings").getAsString()));
            // Each such level is flat at GROUND, unlike Minecraft, which shapes terrain from the
            // noise settings; only their blocks are used here.
            ChunkGenerator generator = new ChunkGenerator((x, z) -> GROUND, noise == null ? grass : ground(noise), biome);
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            ServerLevel level = new ServerLevel(this, key, generator, dig(type, "min_y").getAsInt(), dig(type, "height").getAsInt());
            JsonElement skybox = dig(type, "attributes", "neoforge:custom_skybox"), clouds = dig(type, "attributes", "neoforge:custom_clouds");
            level.skybox = skybox == null ? null : Identifier.parse(skybox.getAsString());
            level.clouds = clouds == null ? null : Identifier.parse(clouds.getAsString());
            levels.put(key, level);
        });
    }

    /** The surface rule's block on the floor (a stone_depth condition of surface type floor) over the default block. */
    private static List<BlockState> ground(JsonElement settings) {
        BlockState below = state(dig(settings, "default_block")), floor = below;
        for (JsonElement rule : dig(settings, "surface_rule", "sequence").getAsJsonArray()) {
            JsonElement surface = dig(rule, "if_true", "surface_type");
            if (surface != null && surface.getAsString().equals("floor")) floor = state(dig(rule, "then_run", "result_state"));
        }
        return List.of(floor, below, below);
    }

    private static BlockState state(JsonElement json) {
        return BuiltInRegistries.BLOCK.getValue(Identifier.parse(dig(json, "Name").getAsString())).defaultBlockState();
    }

    private static JsonElement dig(JsonElement json, String... keys) {
        for (String key : keys) {
            if (json == null || !json.isJsonObject()) return null;
            json = json.getAsJsonObject().get(key);
        }
        return json;
    }

    /** Adds (or replaces) a level under its key. */
    public ServerLevel createLevel(ResourceKey<Level> key, ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(this, key, generator);
        levels.put(key, level);
        return level;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Collection<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The player joins: into the player list and its level's entity list. */
    public void addPlayer(ServerPlayer player) {
        playerList.add(player);
        player.level().addFreshEntity(player);
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: ServerTickEvent.Pre, each level's tick, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public Commands getCommands() {
        return commands;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public WorldGenSettings getWorldGenSettings() {
        return worldGenSettings;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        worldData.overworldData().setSpawn(respawnData);
    }
}
