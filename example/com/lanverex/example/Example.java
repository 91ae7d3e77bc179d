package com.lanverex.example;

import com.lanverex.Lightsaber;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The start: does the part of the game and its loader (NeoForge, FML) for the mod, and no more.
 * Builds the buses, constructs the mod, registers its event subscribers, posts the registration
 * events in the game's order, then creates the server with its levels and one player.
 * The mod's registries are static, so a JVM loads the mod once: {@link #start()} hands out that one host.
 */
public final class Example {
    /** The registries in the order the game fires their registration events. */
    public static final List<Registry<?>> REGISTRY_ORDER = List.of(
            BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.BLOCK,
            BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
            BuiltInRegistries.FEATURE, BuiltInRegistries.STRUCTURE_TYPE, BuiltInRegistries.STRUCTURE_PIECE,
            NeoForgeRegistries.ATTACHMENT_TYPES, BuiltInRegistries.CREATIVE_MODE_TAB);

    private static Example instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<Class<?>> subscribers;
    public final Map<EntityType<?>, RegisterSpawnPlacementsEvent.Placement<?>> spawnPlacements = new HashMap<>();
    public final MinecraftServer server;
    public final ServerPlayer player;

    private Example() {
        new Lightsaber(modBus, new ModContainer());
        subscribers = subscribers(Dist.DEDICATED_SERVER);
        for (Class<?> subscriber : subscribers) {
            // Each listener only fires on the bus its event is posted to.
            modBus.register(subscriber);
            NeoForge.EVENT_BUS.register(subscriber);
        }
        for (Registry<?> registry : REGISTRY_ORDER) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        modBus.post(new RegisterSpawnPlacementsEvent(spawnPlacements));
        modBus.post(new RegisterPayloadHandlersEvent());

        server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // A new world: the spawn is created (or taken over by a listener), then the server starts.
        NeoForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(server.overworld(), server.getWorldData().overworldData()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        LevelData.RespawnData spawn = server.getWorldData().overworldData().getRespawnData();
        ServerLevel level = server.getLevel(spawn.dimension());
        player = new ServerPlayer(level, "Dev");
        player.snapTo(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, spawn.yaw(), spawn.pitch());
        server.addPlayer(player);
    }

    /** The loaded host, created on first call. */
    public static synchronized Example start() {
        if (instance == null) instance = new Example();
        return instance;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** The mod's classes marked @EventBusSubscriber for this side, as FML finds them by scanning. */
    static List<Class<?>> subscribers(Dist side) {
        List<Class<?>> found = new ArrayList<>();
        try {
            Path root = Path.of(Lightsaber.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root.resolve("com/lanverex"))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                    Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            Example.class.getClassLoader());
                    EventBusSubscriber mark = type.getAnnotation(EventBusSubscriber.class);
                    if (mark != null && Arrays.asList(mark.value()).contains(side)) found.add(type);
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        return found;
    }

    public static void main(String[] args) {
        Example host = start();
        for (Registry<?> registry : REGISTRY_ORDER) {
            List<Identifier> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(Lightsaber.MODID)).toList();
            System.out.println(registry.key().location() + ": " + ids.size() + " " + ids);
        }
        System.out.println("subscribers: " + host.subscribers.stream().map(Class::getSimpleName).toList());
        System.out.println("attributes: " + DefaultAttributes.SUPPLIERS.size() + ", spawn placements: "
                + host.spawnPlacements.size() + ", payloads: " + PayloadRegistrar.PAYLOADS.size());
        for (ServerLevel level : host.server.getAllLevels()) System.out.println("level: " + level.dimension().location());
        LevelData.RespawnData spawn = host.server.getWorldData().overworldData().getRespawnData();
        System.out.println("spawn: " + spawn.dimension().location() + " " + spawn.pos());
        host.tick(100);
        System.out.println("after " + host.server.getTickCount() + " ticks: " + "the player in "
                + host.player.level().dimension().location() + " at " + host.player.blockPosition()
                + ", health " + host.player.getHealth());
    }
}
