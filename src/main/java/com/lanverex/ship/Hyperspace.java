package com.lanverex.ship;

import com.lanverex.Lightsaber;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The hyperspace jump between the overworld and Tatooine.
 */
public final class Hyperspace {

    /**
     * Key of the Tatooine dimension; destination() compares against it to choose the direction of
     * the jump.
     */
    public static final ResourceKey<Level> TATOOINE = ResourceKey.create(
            Registries.DIMENSION, Lightsaber.id("tatooine"));

    /** Blocks above the generated ground at which the ship arrives. */
    private static final int ARRIVAL_CLEARANCE = 45;
    /** Lowest Y the ship may arrive at. */
    private static final int ARRIVAL_MIN_Y = 100;

    private Hyperspace() {}

    /** Client request to make the hyperspace jump. */
    public record JumpPayload() implements CustomPacketPayload {
        public static final Type<JumpPayload> TYPE = new Type<>(Lightsaber.id("hyperspace"));
        /**
         * The payload carries no fields, so the codec writes nothing and always decodes the same
         * empty instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, JumpPayload> STREAM_CODEC =
                StreamCodec.unit(new JumpPayload());

        @Override
        public Type<JumpPayload> type() {
            return TYPE;
        }
    }

    /**
     * Tatooine leads back to the overworld; every other dimension, the nether included, leads to
     * Tatooine.
     */
    public static ResourceKey<Level> destination(Level from) {
        return from.dimension() == TATOOINE ? Level.OVERWORLD : TATOOINE;
    }

    /**
     * Teleports the x-wing to its destination dimension, keeping its yaw and levelling its pitch.
     * Returns the arrived ship, or null if the destination is missing or the teleport did not yield an x-wing.
     */
    static @Nullable XWing travel(XWing ship, ServerLevel from) {
        ServerLevel to = from.getServer().getLevel(destination(from));
        if (to == null) return null;
        // Only x and z matter here; the position is clamped into the destination's world border so
        // the ship cannot arrive outside it.
        BlockPos column = to.getWorldBorder().clampToBounds(ship.getX(), 0, ship.getZ());
        int x = column.getX();
        int z = column.getZ();
        // Height comes from the generator rather than loaded chunks, so it works before the
        // destination column has been generated.
        int ground = to.getChunkSource().getGenerator().getBaseHeight(
                x, z, Heightmap.Types.WORLD_SURFACE_WG, to, to.getChunkSource().randomState());
        // Arrive well above the generated ground, but never below the minimum or too close to the build limit.
        double y = Mth.clamp(ground + ARRIVAL_CLEARANCE, ARRIVAL_MIN_Y, to.getMaxY() - 30);
        // Velocity is zeroed and pitch set to 0 so the ship arrives level and at rest, keeping
        // only its yaw.
        Entity arrived = ship.teleport(new TeleportTransition(
                to, new Vec3(x + 0.5, y, z + 0.5), Vec3.ZERO, ship.getYRot(), 0f,
                TeleportTransition.DO_NOTHING));
        // The teleport may hand back a different entity instance; anything other than an x-wing
        // counts as failure.
        return arrived instanceof XWing xwing ? xwing : null;
    }
}
