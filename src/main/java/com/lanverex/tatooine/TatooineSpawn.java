package com.lanverex.tatooine;

import com.lanverex.Lightsaber;
import com.lanverex.ship.Hyperspace;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.MiscOverworldFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Met le point d'apparition du monde sur Tatooine, à l'extérieur de la ville de Mos Eisley,
 * au lieu du spawn vanilla de l'Overworld.
 *
 * <p>L'évènement {@code CreateSpawnPosition} est annulé et remplacé par un {@code RespawnData}
 * provisoire sur Tatooine.
 *
 * <ul>
 *   <li>{@link #onCreateSpawn} pose ce point provisoire et marque le prochain démarrage comme
 *       « monde neuf ».</li>
 * </ul>
 * Le choix du vrai point est fait au démarrage du serveur, une seule fois par monde, et seulement
 * tant que le point d'apparition du monde est encore dans l'Overworld ou sur Tatooine.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class TatooineSpawn {

    /** La structure de la ville autour de laquelle on apparaît. */
    private static final ResourceKey<Structure> MOS_EISLEY =
            ResourceKey.create(Registries.STRUCTURE, Lightsaber.id("mos_eisley"));

    /** Rayon de recherche de la ville autour de l'origine. */
    private static final int SEARCH_RADIUS = 24;

    /** Distance à garder entre le point d'apparition et le bord de la ville. */
    private static final int CLEARANCE = 15;

    /** Le monde vient d'être créé : son spawn provisoire vient d'être posé. */
    private static boolean freshWorld;

    /** Marque posée une fois l'apparition faite : l'endroit n'est choisi qu'au tout premier lancement. */
    static final class Marker extends SavedData {
        static final Codec<Marker> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("placed", false).forGetter(marker -> marker.placed)
        ).apply(instance, Marker::new));

        static final SavedDataType<Marker> TYPE = new SavedDataType<>(
                Lightsaber.id("tatooine_spawn"), () -> new Marker(false), CODEC);

        boolean placed;

        Marker(final boolean placed) {
            this.placed = placed;
        }
    }

    private TatooineSpawn() {}

    // --- Apparition sur Tatooine ---------------------------------------------------------
    // Le vrai point se pose au démarrage du serveur (pas ici).

    @SubscribeEvent
    static void onCreateSpawn(final LevelEvent.CreateSpawnPosition event) {
        if (event.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
            // Cancelling keeps vanilla from searching for an Overworld spawn; the provisional
            // point at (0, 100, 0) on Tatooine stands until server start.
            event.setCanceled(true);
            // Provisoire : le vrai point (près de Mos Eisley) est calculé
            // au démarrage du serveur.
            event.getSettings().setSpawn(
                    LevelData.RespawnData.of(Hyperspace.TATOOINE, new BlockPos(0, 100, 0), 0.0F, 0.0F));
            // Only this event sets the flag, so the bonus chest is placed only for a world created
            // in this run.
            freshWorld = true;
        }
    }

    @SubscribeEvent
    static void onServerStarted(final ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // Read and cleared before any early return, so the flag from this world's creation can
        // never reach a later server start in the same process.
        boolean fresh = freshWorld;
        freshWorld = false;

        // Read before the dimension check below, so a world whose spawn already left the Overworld
        // and Tatooine is still marked and never reconsidered on later starts.
        Marker marker = server.getDataStorage().computeIfAbsent(Marker.TYPE);
        ServerLevel tatooine = server.getLevel(Hyperspace.TATOOINE);
        if (marker.placed || tatooine == null) {
            return;
        }
        // Set before choosing, so an exception in choose still leaves the world marked and the
        // search is not retried on every start.
        marker.placed = true;   // l'endroit n'est choisi qu'une fois
        marker.setDirty();

        // On ne déplace le spawn que tant qu'il est encore dans l'Overworld ou sur Tatooine.
        ResourceKey<Level> current = server.getWorldData().overworldData().getRespawnData().dimension();
        // A spawn already moved to any other dimension is left alone.
        if (current != Level.OVERWORLD && current != Hyperspace.TATOOINE) {
            return;
        }
        try {
            LevelData.RespawnData spawn = choose(server, tatooine);
            server.setRespawnData(spawn);
            Lightsaber.LOGGER.info("Point d'apparition du monde mis sur Tatooine : {}", spawn.pos());

            // Coffre bonus au nouveau point d'apparition, pour un monde neuf qui le demande.
            if (fresh && server.getWorldGenSettings().options().generateBonusChest()) {
                // If the bonus chest feature is absent from the registry, nothing is placed and no
                // error is raised.
                tatooine.registryAccess().lookup(Registries.CONFIGURED_FEATURE)
                        .flatMap(features -> features.get(MiscOverworldFeatures.BONUS_CHEST))
                        .ifPresent(feature -> feature.value().place(
                                tatooine, tatooine.getChunkSource().getGenerator(), tatooine.getRandom(), spawn.pos()));
            }
        } catch (final RuntimeException e) {
            // A failure here keeps whatever spawn was set before and is only logged; the marker
            // stays set.
            Lightsaber.LOGGER.error("Point d'apparition sur Tatooine impossible a choisir", e);
        }
    }

    /** Un sol ouvert à l'extérieur de Mos Eisley, tourné vers son centre ; sinon un spawn vanilla. */
    private static LevelData.RespawnData choose(final MinecraftServer server, final ServerLevel tatooine) {
        Holder<Structure> holder = server.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(MOS_EISLEY);
        // The search radius is counted in chunks around the origin; the final false (no skipping of
        // known structures) makes it look at already-generated starts as well as new ones.
        Pair<BlockPos, Holder<Structure>> found = tatooine.getChunkSource().getGenerator().findNearestMapStructure(
                tatooine, HolderSet.direct(holder), BlockPos.ZERO, SEARCH_RADIUS, false);
        if (found != null) {
            StructureStart start = tatooine.structureManager().getStartForStructure(
                    SectionPos.of(found.getFirst()), holder.value(), tatooine.getChunk(found.getFirst()));
            // An invalid start means the chunk holds no town piece, so the fallback is used.
            if (start != null && start.isValid()) {
                BlockPos center = townCenter(start);
                BoundingBox town = start.getBoundingBox();
                // Côtés +Z, +X, -X puis -Z, à CLEARANCE blocs du bord de la ville.
                int[][] sides = {
                        {center.getX(), town.maxZ() + CLEARANCE},
                        {town.maxX() + CLEARANCE, center.getZ()},
                        {town.minX() - CLEARANCE, center.getZ()},
                        {center.getX(), town.minZ() - CLEARANCE}
                };
                // The first open side in the order +Z, +X, -X, -Z wins; later sides are not tried
                // once one succeeds.
                for (int[] side : sides) {
                    BlockPos ground = openGround(tatooine, side[0], side[1]);
                    if (ground != null) {
                        // Face au centre de la ville.
                        float yaw = (float) (Mth.atan2(
                                center.getZ() - ground.getZ(), center.getX() - ground.getX()) * (180D / Math.PI)) - 90.0F;
                        // atan2 gives the angle from +X; subtracting 90 converts to Minecraft yaw,
                        // where 0 faces +Z. Example: town 10 blocks toward +Z gives atan2(10, 0) =
                        // 90°, so yaw 0.
                        return LevelData.RespawnData.of(Hyperspace.TATOOINE, ground, yaw, 0.0F);
                    }
                }
            }
        }
        // Ville introuvable (ou tous les côtés encombrés) : spawn vanilla du chunk (0, 0), sinon point fixe.
        BlockPos fallback = PlayerSpawnFinder.getSpawnPosInChunk(tatooine, new ChunkPos(0, 0));
        // getSpawnPosInChunk may return null when the chunk has no suitable column; the fixed
        // point then matches the provisional one.
        return LevelData.RespawnData.of(Hyperspace.TATOOINE, fallback != null ? fallback : new BlockPos(0, 100, 0), 0.0F, 0.0F);
    }

    /** Le centre de la place de la ville (la pièce marquée {@code MARKET}). */
    private static BlockPos townCenter(final StructureStart start) {
        for (StructurePiece piece : start.getPieces()) {
            if (piece instanceof TatooinePiece tatooinePiece && tatooinePiece.kind() == TatooinePiece.Kind.MARKET) {
                return tatooinePiece.origin();
            }
        }
        // Without a MARKET piece the bounding box centre is used, which may fall off the town
        // square.
        return start.getBoundingBox().getCenter();
    }

    /** Sol solide sans fluide, avec deux blocs d'air au-dessus, ou {@code null}. */
    private static BlockPos openGround(final ServerLevel tatooine, final int x, final int z) {
        // On s'assure que la colonne est chargée, sinon la heightmap renvoie une valeur fausse.
        tatooine.getChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
        // MOTION_BLOCKING returns the first free block above the column, so the ground is the
        // block just below.
        BlockPos top = new BlockPos(x, tatooine.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
        BlockState ground = tatooine.getBlockState(top.below());
        boolean firm = Block.isFaceFull(ground.getCollisionShape(tatooine, top.below()), Direction.UP)
                && ground.getFluidState().isEmpty();
        // Returns null unless the ground has a full top face, holds no fluid, and has two air
        // blocks above it for a standing player.
        return firm && tatooine.getBlockState(top).isAir() && tatooine.getBlockState(top.above()).isAir() ? top : null;
    }

}
