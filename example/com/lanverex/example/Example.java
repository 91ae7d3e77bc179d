/*
 * Builds the whole mod inside one JVM without a launcher and reports on it. Construction follows a
 * fixed order: enum extensions, then the mod and its client side, then the subscriber scan, then
 * registration events on the mod bus, then the entity renderer dispatcher, then the server with
 * its spawn and the player. Most collected state lives in static registries and in static maps on
 * the event classes (PROVIDERS, LAYERS, PAYLOADS), not in this object. main reads those maps and
 * the server's levels before and after a run of ticks.
 */
package com.lanverex.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanverex.Lightsaber;
import com.lanverex.client.LightsaberClient;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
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
 * Makes the mod's enum extensions, builds the buses, constructs the mod and its client side, registers
 * its event subscribers (those of a physical client), posts the registration events in the game's order
 * (the client's after the common ones), then creates the server with its levels and one player, and the
 * client playing as that player; a tick runs the server's tick, then the client's.
 * The mod's registries are static, so a JVM loads the mod once: {@link #start()} hands out that one host.
 */
public final class Example {
    /** The registries in the order the game fires their registration events. */
    public static final List<Registry<?>> REGISTRY_ORDER = List.of(
            BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.BLOCK,
            BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE,
            BuiltInRegistries.FEATURE, BuiltInRegistries.STRUCTURE_TYPE, BuiltInRegistries.STRUCTURE_PIECE,
            NeoForgeRegistries.ATTACHMENT_TYPES, BuiltInRegistries.CREATIVE_MODE_TAB);

    /**
     * Null until the first start call, then the one host for the life of the JVM.
     */
    private static Example instance;

    /**
     * A bus separate from NeoForge.EVENT_BUS: the mod and every registration event below use it,
     * while commands, level and server events go to the game bus.
     */
    public final IEventBus modBus = BusBuilder.builder().build();
    /**
     * The client-side subscribers in sorted class-file order; main prints their simple names.
     */
    public final List<Class<?>> subscribers;
    /**
     * Handed to RegisterSpawnPlacementsEvent; main reports how many entries it holds afterwards.
     */
    public final Map<EntityType<?>, RegisterSpawnPlacementsEvent.Placement<?>> spawnPlacements = new HashMap<>();
    public final MinecraftServer server;
    public final ServerPlayer player;
    /**
     * Field initialisers run before the constructor body, so the client instance and modBus
     * already exist when extendEnums runs.
     */
    public final Minecraft client = Minecraft.getInstance();
    /**
     * Built only once both renderer registration events have been posted, from the static
     * collections those events hold.
     */
    public final EntityRenderDispatcher entityRenderers;

    private Example() {
        // Runs before the mod is constructed, so the extended enum values exist before any mod
        // code runs.
        extendEnums();
        // The mod receives modBus, the same bus every registration event below is posted on.
        new Lightsaber(modBus, new ModContainer());
        new LightsaberClient();
        // Scans for the client dist only, matching the physical client this host plays.
        subscribers = subscribers(Dist.CLIENT);
        for (Class<?> subscriber : subscribers) {
            // Each listener only fires on the bus its event is posted to.
            modBus.register(subscriber);
            NeoForge.EVENT_BUS.register(subscriber);
        }
        // Posted one at a time in list order, so listeners for ITEM run after those for BLOCK and
        // ENTITY_TYPE.
        for (Registry<?> registry : REGISTRY_ORDER) modBus.post(new RegisterEvent(registry));
        // Listeners add to DefaultAttributes.SUPPLIERS, the map main later reports the size of.
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        modBus.post(new RegisterSpawnPlacementsEvent(spawnPlacements));
        modBus.post(new RegisterPayloadHandlersEvent());
        // Both RegisterLayerDefinitions and RegisterRenderers must be posted before the next line
        // reads their static LAYERS and PROVIDERS.
        for (Event event : List.of(new RegisterKeyMappingsEvent(client.options), new RegisterRenderPipelinesEvent(),
                new RegisterClientExtensionsEvent(), new EntityRenderersEvent.RegisterLayerDefinitions(),
                new EntityRenderersEvent.RegisterRenderers())) modBus.post(event);
        entityRenderers = new EntityRenderDispatcher(EntityRenderersEvent.RegisterRenderers.PROVIDERS,
                EntityRenderersEvent.RegisterLayerDefinitions.LAYERS);
        // Installs the dispatcher into the level renderer, so world rendering uses the renderers
        // collected here.
        client.levelRenderer.entityRenderDispatcher = entityRenderers;
        // AddLayers takes the dispatcher's player renderers, so this batch can only follow the
        // dispatcher's construction.
        for (Event event : List.of(new EntityRenderersEvent.AddLayers(entityRenderers.getPlayerRenderers()),
                new RegisterSpecialModelRendererEvent(), new RegisterRenderStateModifiersEvent(),
                new RegisterGuiLayersEvent(client.gui), new RegisterCustomEnvironmentEffectRendererEvent(),
                new RegisterClientPayloadHandlersEvent())) modBus.post(event);

        // Created only after every common and client registration event has been posted.
        server = new MinecraftServer();
        // Posted before the server starts, so listeners add their commands to this server's
        // dispatcher.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // A new world: the spawn is created (or taken over by a listener), then the server starts.
        NeoForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(server.overworld(), server.getWorldData().overworldData()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        // Read after CreateSpawnPosition, so a listener that moved the spawn decides where the
        // player appears.
        LevelData.RespawnData spawn = server.getWorldData().overworldData().getRespawnData();
        // The level comes from the spawn's dimension, not always the overworld.
        ServerLevel level = server.getLevel(spawn.dimension());
        player = new ServerPlayer(level, "Dev");
        // Adding 0.5 on X and Z centres the player on the spawn block: a spawn at (10, 64, -3)
        // puts the player at (10.5, 64, -2.5), with Y left as-is so the feet rest on that block.
        player.snapTo(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, spawn.yaw(), spawn.pitch());
        server.addPlayer(player);
        // The player joins the server first, then the client connects as that same player.
        client.connect(player);
    }

    /** The loaded host, created on first call. */
    public static synchronized Example start() {
        // synchronized, so concurrent first calls still construct only one host.
        if (instance == null) instance = new Example();
        return instance;
    }

    /**
     * Each tick runs the server before the client; zero or a negative count does nothing.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /**
     * FML's enum extensions: each entry of the mod's META-INF/enumextensions.json makes its value through the
     * constructor of the enum that the entry names, from the EnumProxy in the field that it names.
     */
    static void extendEnums() {
        try (Reader reader = new InputStreamReader(Example.class.getResourceAsStream("/META-INF/enumextensions.json"))) {
            // Entries are handled in file order, each extending its enum once.
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject entry = element.getAsJsonObject(), parameters = entry.getAsJsonObject("parameters");
                // JSON names use slashes; replacing them gives the form Class.forName accepts, so
                // "a/b/C" becomes "a.b.C".
                Class<?> type = Class.forName(entry.get("enum").getAsString().replace('/', '.'));
                // The named field is static, hence get(null); its value must be an EnumProxy.
                EnumProxy<?> proxy = (EnumProxy<?>) Class.forName(parameters.get("class").getAsString().replace('/', '.'))
                        .getField(parameters.get("field").getAsString()).get(null);
                String descriptor = entry.get("constructor").getAsString();
                // Rebuilds a descriptor for each constructor from its parameter types and keeps
                // the first match: parameters (String, int) give "(Ljava/lang/String;I)V". With no
                // match, NoSuchMethodException names the enum and the descriptor.
                proxy.extend(Arrays.stream(type.getConstructors())
                        .filter(c -> Arrays.stream(c.getParameterTypes()).map(Class::descriptorString)
                                .collect(Collectors.joining("", "(", ")V")).equals(descriptor))
                        .findFirst().orElseThrow(() -> new NoSuchMethodException(type.getName() + descriptor)));
            }
        } catch (IOException | ReflectiveOperationException e) {
            // Both I/O and reflection failures become one unchecked error, which stops the host's
            // construction.
            throw new IllegalStateException("Cannot make the mod's enum extensions", e);
        }
    }

    /** The mod's classes marked @EventBusSubscriber for this side, as FML finds them by scanning. */
    static List<Class<?>> subscribers(Dist side) {
        List<Class<?>> found = new ArrayList<>();
        try {
            // The code-source location must be a directory, since class files are resolved under
            // it by package path.
            Path root = Path.of(Lightsaber.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.walk(root.resolve("com/lanverex"))) {
                // Sorting makes the scan and registration order the same on every file system.
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    // "com/lanverex/SaberCutting.class" becomes "com.lanverex.SaberCutting.class",
                    // and the next line strips the suffix; nested classes keep their "$", which
                    // forName accepts.
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                    // Passing false loads each class without running its static initialisers, so
                    // the scan alone triggers no mod setup.
                    Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            Example.class.getClassLoader());
                    EventBusSubscriber mark = type.getAnnotation(EventBusSubscriber.class);
                    // A class qualifies when its annotation lists this side, alone or with others.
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
            // Keeps only the mod's namespace, so the game's own entries are not counted.
            List<Identifier> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(Lightsaber.MODID)).toList();
            System.out.println(registry.key().location() + ": " + ids.size() + " " + ids);
        }
        System.out.println("subscribers: " + host.subscribers.stream().map(Class::getSimpleName).toList());
        System.out.println("attributes: " + DefaultAttributes.SUPPLIERS.size() + ", spawn placements: "
                + host.spawnPlacements.size() + ", payloads: " + PayloadRegistrar.PAYLOADS.size());
        // Used only to turn each structure start back into its registry key for printing.
        Registry<Structure> structures = host.server.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        for (ServerLevel level : host.server.getAllLevels()) {
            System.out.println("level: " + level.dimension().location() + ", biome " + level.getChunkSource().getGenerator().biome()
                    + ", structures " + level.structureManager().starts().stream()
                    .map(start -> structures.getKey(start.getStructure()) + " at chunk " + start.getChunkPos()).toList());
        }
        LevelData.RespawnData spawn = host.server.getWorldData().overworldData().getRespawnData();
        System.out.println("spawn: " + spawn.dimension().location() + " " + spawn.pos());
        // One hundred rounds, each a server tick followed by a client tick.
        host.tick(100);
        System.out.println("after " + host.server.getTickCount() + " ticks: the player in "
                + host.player.level().dimension().location() + " at " + host.player.blockPosition()
                + ", health " + host.player.getHealth());
        // Reports what the client-side events collected, then the client's world, which it gets by
        // connecting as the server player.
        System.out.println("client: " + host.client.options.keyMappings.size() + " keys, "
                + EntityRenderersEvent.RegisterRenderers.PROVIDERS.size() + " entity renderers, "
                + host.client.gui.layers.size() + " GUI layers, " + RegisterSpecialModelRendererEvent.RENDERERS.keySet()
                + ", " + RegisterClientPayloadHandlersEvent.HANDLERS.size() + " payload handlers; in "
                + host.client.level.dimension().location() + " with " + host.client.level.getAllEntities().size()
                + " entities, the local player at " + host.client.player.blockPosition());
    }
}
