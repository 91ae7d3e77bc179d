package com.lanverex;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Ce que la lame allumée tranche, et la braise laissée là où elle a découpé un bloc.
 */
@EventBusSubscriber(modid = "lightsaber")
public final class SaberCutting {
    /**
     * Holds only static members and is never instantiated.
     */
    private SaberCutting() {}

    /**
     * Whether a lit blade shears through this block: anything solid a player can break. Air and
     * fluids have nothing to cut, and unbreakable blocks (a destroy time below zero, such as the
     * saber's own light block) stay unbreakable.
     */
    public static boolean cuts(BlockState state) {
        return !state.isAir() && state.getFluidState().isEmpty() && state.getBlock().defaultDestroyTime() >= 0;
    }

    /**
     * A block broken with a lit saber in the main hand, one the blade cuts, leaves embers: every
     * player tracking that chunk is told. Runs last, so a break another listener cancelled sends
     * nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    static void onBreak(BlockEvent.BreakEvent event) {
        // Only the server sends; a client-side break, an unlit or off-hand saber, or an uncuttable
        // block sends nothing.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !LightsaberItem.isIgnited(event.getPlayer().getMainHandItem())
                || !cuts(event.getState())) return;
        // The event's position may be mutable, and the payload keeps it after the event ends.
        BlockPos pos = event.getPos().immutable();
        // Only players tracking that chunk see the embers; others get nothing.
        PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(pos), new CutPayload(pos));
    }

    /** Braise d’une découpe, envoyée aux clients proches. */
    public record CutPayload(BlockPos pos) implements CustomPacketPayload {
        public static final Type<CutPayload> TYPE = new Type<>(Lightsaber.id("saber_cut"));
        /**
         * Only the position travels; the client looks up the rest itself.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CutPayload> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, CutPayload::pos,
                CutPayload::new);

        @Override
        public Type<CutPayload> type() {
            return TYPE;
        }
    }
}
