// Stand-in for DataFixerUpper's Pair: two values held together (the mod reads only the first, so only it is kept).
package com.mojang.datafixers.util;

public final class Pair<F, S> {
    private final F first;

    private Pair(F first) {
        this.first = first;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first);
    }

    public F getFirst() {
        return first;
    }
}
