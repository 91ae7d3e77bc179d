package com.lanverex.force;

import java.util.Locale;

/**
 * The path a player follows in the Force: none until the first path skill is learned,
 * then the Jedi or the Sith path.
 */
public enum ForcePath {
    NONE(0xE8D9A8),
    JEDI(0x4FA8FF),
    SITH(0xB0141C);

    /**
     * Cached, since values() makes a new array on every call.
     */
    private static final ForcePath[] VALUES = values();

    /** The colour the path screen, the HUD and chat use for this path. */
    private final int color;

    ForcePath(int color) {
        this.color = color;
    }

    public int color() {
        return color;
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Unknown keys, including null, fall back to NONE. */
    public static ForcePath byKey(String key) {
        for (ForcePath path : VALUES) {
            // Compared from the path's side, so a null key matches nothing; only lowercase keys
            // match, "jedi" but not "JEDI".
            if (path.key().equals(key)) {
                return path;
            }
        }
        return NONE;
    }

    /** Wraps any int into range, like the other enums sent by ordinal. */
    public static ForcePath byOrdinal(int ordinal) {
        // -1 gives SITH and 3 gives NONE.
        return VALUES[Math.floorMod(ordinal, VALUES.length)];
    }
}
