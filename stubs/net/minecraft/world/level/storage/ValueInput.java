// Stand-in for Minecraft's ValueInput: where an entity or block entity reads its saved values back (codec-decoded from a CompoundTag).
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    static ValueInput of(CompoundTag tag) {
        return new ValueInput() {
            @Override
            public <T> Optional<T> read(String key, Codec<T> codec) {
                return tag.read(key, codec);
            }
        };
    }
}
