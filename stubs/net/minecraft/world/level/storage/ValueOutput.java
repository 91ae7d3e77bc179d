// Stand-in for Minecraft's ValueOutput: where an entity or block entity writes its saved values (codec-encoded into a CompoundTag).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    static ValueOutput of(CompoundTag tag) {
        return new ValueOutput() {
            @Override
            public <T> void store(String key, Codec<T> codec, T value) {
                tag.store(key, codec, value);
            }
        };
    }
}
