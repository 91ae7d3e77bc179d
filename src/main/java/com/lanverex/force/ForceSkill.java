package com.lanverex.force;

import java.util.Locale;

/**
 * The Force skills: two neutral ones and three per path, each with two ranks and the
 * player level each rank requires.
 */
public enum ForceSkill {
    /**
     * Arguments are path, slot, held flag, then required level for rank 1 and rank 2.
     */
    RESERVE(ForcePath.NONE, -1, false, 2, 6),
    RECOVERY(ForcePath.NONE, -1, false, 3, 7),
    HEAL(ForcePath.JEDI, 0, true, 2, 5),
    PERSUADE(ForcePath.JEDI, 1, false, 3, 6),
    SENSE(ForcePath.JEDI, 2, false, 4, 8),
    CHOKE(ForcePath.SITH, 0, true, 2, 5),
    RAGE(ForcePath.SITH, 1, false, 3, 6),
    DRAIN(ForcePath.SITH, 2, true, 4, 8);

    /**
     * Two bits per skill hold up to 3, so MAX_RANK must stay at or below 3.
     */
    public static final int MAX_RANK = 2;
    /**
     * Path skills use slots 0..SLOTS-1, one skill per path for each slot.
     */
    public static final int SLOTS = 3;

    private final ForcePath path;
    /** The path power slot this skill is bound to, or -1 for neutral skills. */
    private final int slot;
    private final boolean held;
    /** Player level required for ranks 1–2. */
    private final int[] levels;

    ForceSkill(ForcePath path, int slot, boolean held, int... levels) {
        this.path = path;
        this.slot = slot;
        this.held = held;
        this.levels = levels;
    }

    public ForcePath path() {
        return path;
    }

    public int slot() {
        return slot;
    }

    public boolean held() {
        return held;
    }

    public int requiredLevel(int rank) {
        // Out-of-range ranks are clamped to 1..MAX_RANK, so rank 0 reads as rank 1 and rank 3 as
        // rank 2.
        return levels[Math.clamp(rank, 1, MAX_RANK) - 1];
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The skill of {@code path} bound to {@code slot}, or null (always null for {@link ForcePath#NONE}). */
    public static ForceSkill forSlot(ForcePath path, int slot) {
        for (ForceSkill skill : values()) {
            // Neutral skills all have slot -1, and the NONE check keeps them from matching a
            // lookup.
            if (skill.path == path && skill.slot == slot && path != ForcePath.NONE) {
                return skill;
            }
        }
        return null;
    }

    public static ForceSkill byOrdinal(int ordinal) {
        ForceSkill[] values = values();
        // Wraps any int into range, so a bad network value still maps to a skill.
        return values[Math.floorMod(ordinal, values.length)];
    }

    public static ForceSkill byKey(String key) {
        for (ForceSkill skill : values()) {
            if (skill.key().equals(key)) {
                return skill;
            }
        }
        return null;
    }
}
