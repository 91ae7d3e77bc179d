// Stand-in for NeoForge's DeferredHolder: the handle to a registry entry, bound when its RegisterEvent runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /** The registered value; reading it before its registry's RegisterEvent has run is an error. */
    @Override
    public T get() {
        if (value == null) {
            throw new IllegalStateException("Registry entry " + key.location() + " is not bound yet: the RegisterEvent for "
                    + key.registry() + " has not run, or its DeferredRegister was not attached to the mod bus");
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    void bind(T value) {
        this.value = value;
    }
}
