/*
 * Defines the empty client request to throw the held saber and, in its nested listener, declares
 * the mod's network payloads under one version string. Server-bound payloads get a handler that
 * first narrows the sender to a ServerPlayer, then hands the payload to game code. Client-bound
 * ones are declared here with their type and codec only.
 */
package com.lanverex;

import com.lanverex.force.ForceLightning;
import com.lanverex.force.ForceWavePayload;
import com.lanverex.force.TheForce;
import com.lanverex.force.UseForcePayload;
import com.lanverex.ship.Hyperspace;
import com.lanverex.ship.ShipFirePayload;
import com.lanverex.ship.XWing;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Demande du client de lancer son sabre ; l’enregistrement de tous les paquets du mod se fait ici.
 */
public record ThrowSaberPayload() implements CustomPacketPayload {
    /**
     * This must stay declared before STREAM_CODEC: static fields initialise in order, and the unit
     * codec captures this value, which would still be null if it came later.
     */
    public static final ThrowSaberPayload INSTANCE = new ThrowSaberPayload();

    public static final Type<ThrowSaberPayload> TYPE =
            new Type<>(Lightsaber.id("throw_saber"));

    /**
     * A unit codec writes no bytes and decodes every packet to INSTANCE, since the request carries
     * no data.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ThrowSaberPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<ThrowSaberPayload> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "lightsaber")
    static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        static void register(RegisterPayloadHandlersEvent event) {
            // The string given to registrar is the version attached to the payloads registered in
            // this chain.
            event.registrar("1")
                    .playToServer(ThrowSaberPayload.TYPE, ThrowSaberPayload.STREAM_CODEC,
                            (payload, ctx) -> {
                                // ctx.player() is narrowed to ServerPlayer before any game call; a
                                // sender that is not one is ignored.
                                if (ctx.player() instanceof ServerPlayer player) {
                                    ThrownSaber.launch(player);
                                }
                            })
                    .playToServer(UseForcePayload.TYPE, UseForcePayload.STREAM_CODEC,
                            (payload, ctx) -> {
                                if (ctx.player() instanceof ServerPlayer player) {
                                    TheForce.use(player, payload.power());
                                }
                            })
                    .playToClient(ForceWavePayload.TYPE, ForceWavePayload.STREAM_CODEC)
                    .playToServer(ForceLightning.HoldPayload.TYPE, ForceLightning.HoldPayload.STREAM_CODEC,
                            (payload, ctx) -> {
                                if (ctx.player() instanceof ServerPlayer player) {
                                    ForceLightning.setHeld(player, payload.held());
                                }
                            })
                    .playToClient(ForceLightning.ArcsPayload.TYPE, ForceLightning.ArcsPayload.STREAM_CODEC)
                    .playToClient(SaberCutting.CutPayload.TYPE, SaberCutting.CutPayload.STREAM_CODEC)
                    .playToClient(ScorchPayload.TYPE, ScorchPayload.STREAM_CODEC)
                    .playToClient(ParryPayload.TYPE, ParryPayload.STREAM_CODEC)
                    .playToClient(SaberStrikes.RemoteStrikePayload.TYPE, SaberStrikes.RemoteStrikePayload.STREAM_CODEC)
                    .playToServer(SaberStrikes.StrikePayload.TYPE, SaberStrikes.StrikePayload.STREAM_CODEC,
                            (payload, ctx) -> {
                                // begin does its own checks on the ignited, non-blocking saber,
                                // the step range and the chaining time, so this handler only
                                // narrows the sender type.
                                if (ctx.player() instanceof ServerPlayer player) {
                                    SaberStrikes.begin(player, payload);
                                }
                            })
                    .playToServer(ShipFirePayload.TYPE, ShipFirePayload.STREAM_CODEC,
                            (payload, ctx) -> {
                                // Shots are fired only while the sender rides an XWing in a server
                                // level; the torpedo flag picks fireTorpedo over the standard
                                // fire.
                                if (ctx.player() instanceof ServerPlayer player && player.getVehicle() instanceof XWing ship
                                        && player.level() instanceof ServerLevel level) {
                                    if (payload.torpedo()) ship.fireTorpedo(level, player);
                                    else ship.fire(level, player);
                                }
                            })
                    .playToServer(Hyperspace.JumpPayload.TYPE, Hyperspace.JumpPayload.STREAM_CODEC,
                            (payload, ctx) -> {
                                // The jump starts under the same rider and server-level conditions
                                // as firing; the payload's contents are not read.
                                if (ctx.player() instanceof ServerPlayer player && player.getVehicle() instanceof XWing ship
                                        && player.level() instanceof ServerLevel level) {
                                    ship.startJump(level, player);
                                }
                            });
        }
    }
}
