// Stand-in for Minecraft's BoundingBox: an inclusive box of block positions (a structure piece's extent, a chunk's column).
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;

/**
 * An inclusive block box kept as a record. Minecraft's constructor reorders any minimum that is
 * greater than its maximum, but this one stores the six values as given, so only fromCorners sorts
 * them.
 */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    /** Saved as [minX, minY, minZ, maxX, maxY, maxZ]. */
    public static final Codec<BoundingBox> CODEC = new Codec<>() {
        @Override
        public DataResult<JsonElement> encodeStart(BoundingBox box) {
            JsonArray array = new JsonArray();
            for (int value : new int[]{box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ}) array.add(value);
            return DataResult.success(array);
        }

        @Override
        public DataResult<BoundingBox> parse(JsonElement json) {
            if (json == null || !json.isJsonArray() || json.getAsJsonArray().size() != 6) return DataResult.error("Not a box: " + json);
            JsonArray a = json.getAsJsonArray();
            return DataResult.success(new BoundingBox(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt(),
                    a.get(3).getAsInt(), a.get(4).getAsInt(), a.get(5).getAsInt()));
        }
    };

    public static BoundingBox fromCorners(BlockPos a, BlockPos b) {
        return new BoundingBox(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /** The smallest box holding both. */
    public BoundingBox encapsulating(BoundingBox other) {
        return new BoundingBox(Math.min(minX, other.minX), Math.min(minY, other.minY), Math.min(minZ, other.minZ),
                Math.max(maxX, other.maxX), Math.max(maxY, other.maxY), Math.max(maxZ, other.maxZ));
    }

    public boolean isInside(BlockPos pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public boolean intersects(BoundingBox other) {
        return maxX >= other.minX && minX <= other.maxX && maxY >= other.minY && minY <= other.maxY
                && maxZ >= other.minZ && minZ <= other.maxZ;
    }

    public BlockPos getCenter() {
        return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
    }
}
