// Working replacement of Mojang's DataResult: a decoded or encoded value, or the error that stopped it.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

/**
 * Holds either a value or a message, never a partial result as DataFixerUpper's errors can, and
 * error() here gives the bare message string rather than an Error object.
 */
public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> error() {
        return Optional.ofNullable(error);
    }

    public R getOrThrow() {
        if (!isSuccess()) throw new IllegalStateException(error);
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> mapper) {
        return isSuccess() ? success(mapper.apply(value)) : error(error);
    }
}
