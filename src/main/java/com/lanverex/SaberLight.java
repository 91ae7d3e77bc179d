package com.lanverex;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Ignited sabers cast light: a light block (level 14) is placed at the head of a player holding
 * an ignited saber, or just above it, and moved as the player moves. It is removed once the
 * player no longer holds a lit saber, leaves or dies, and when the server stops.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class SaberLight {

    private SaberLight() {}

    private static final int LIGHT_LEVEL = 14;

    /** Re-place/move the light this often (saves constant world writes). */
    private static final int UPDATE_INTERVAL_TICKS = 2;

    private record Spot(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * Maps each owner to one spot at most. Two owners may share a spot, which remove() counts
     * before clearing it.
     */
    private static final Map<UUID, Spot> SPOTS = new HashMap<>();

    private static final BlockState LIGHT =
            Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, LIGHT_LEVEL);

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // With an interval of 2, updates run on even server ticks only.
        if (server.getTickCount() % UPDATE_INTERVAL_TICKS != 0) return;

        // drop lights of owners who left, died or no longer hold a lit saber
        SPOTS.entrySet().removeIf(entry -> {
            ServerPlayer owner = server.getPlayerList().getPlayer(entry.getKey());
            // Keeps the entry; follow() moves it if needed. Every other case clears the block and
            // drops the entry inside the same pass.
            if (owner != null && owner.isAlive() && holdsIgnitedSaber(owner)) return false;
            remove(server, entry.getValue());
            return true;
        });

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!player.isAlive() || player.isSpectator() || !holdsIgnitedSaber(player)) continue;
            follow(server, player);
        }
    }

    /** Seat (or move) this player's light: head, else the block above it. */
    private static void follow(MinecraftServer server, ServerPlayer player) {
        ServerLevel level = player.level();
        // Uses the block holding the eyes. Without air there or just above, no light is placed and
        // any old one is removed.
        BlockPos head = BlockPos.containing(player.getEyePosition());
        BlockPos target = canHost(level, head) ? head
                : canHost(level, head.above()) ? head.above() : null;
        Spot current = SPOTS.get(player.getUUID());
        // Also compares the dimension, so the same coordinates in another dimension count as a
        // move.
        if (current != null && current.dimension == level.dimension() && current.pos.equals(target)) return;
        if (current != null) {
            remove(server, current);
            SPOTS.remove(player.getUUID());
        }
        if (target != null) {
            level.setBlock(target, LIGHT, Block.UPDATE_CLIENTS);
            SPOTS.put(player.getUUID(), new Spot(level.dimension(), target.immutable()));
        }
    }

    private static boolean canHost(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Counting an existing light block lets two players share one spot, and lets a player stay
        // on its own light.
        return state.isAir() || state.equals(LIGHT);
    }

    /** Removes the light we own — unless another owner's entry still claims the spot. */
    private static void remove(MinecraftServer server, Spot spot) {
        ServerLevel level = server.getLevel(spot.dimension);
        // Unloaded chunks are left alone rather than being loaded just to clear the light.
        if (level == null || !level.isLoaded(spot.pos)) return;
        // Anything other than the light block has replaced it, so the block is not touched.
        if (!level.getBlockState(spot.pos).equals(LIGHT)) return;
        long claims = SPOTS.values().stream().filter(other -> other.equals(spot)).count();
        // The calling entry is still in SPOTS while this runs, so one claim means only the caller
        // holds the spot.
        if (claims <= 1) level.setBlock(spot.pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    private static boolean holdsIgnitedSaber(ServerPlayer player) {
        return isLit(Lightsaber.stateOf(player.getMainHandItem()))
                || isLit(Lightsaber.stateOf(player.getOffhandItem()));
    }

    private static boolean isLit(SaberState state) {
        return state != null && state.ignited();
    }

    /** Server stopping: drop every placement we know about. */
    @SubscribeEvent
    static void onServerStopping(ServerStoppingEvent event) {
        // Each entry leaves the map once removed, so the last claim on a shared spot clears it;
        // clearing the map afterward leaves nothing behind.
        SPOTS.values().removeIf(spot -> {
            remove(event.getServer(), spot);
            return true;
        });
        SPOTS.clear();
    }
}
