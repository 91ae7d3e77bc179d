/*
 * Holds one player's Force training as an immutable record of total XP, chosen path and skill
 * ranks packed two bits per skill into a single int by ordinal. Level, progress fraction, XP to
 * next level and spent and free points are all recomputed from xp and ranks against LEVELS on each
 * call, never stored. The with methods and reset return new records that callers must store
 * themselves. MAP_CODEC saves ranks as a skill-key map while STREAM_CODEC sends the packed int as
 * is, and blocker collects the purchase rules.
 */
package com.lanverex.force;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Per-player Force training state: XP, the chosen {@link ForcePath},
 * and one packed 2-bit rank per {@link ForceSkill}.
 */
public record ForceProgress(int xp, ForcePath path, int ranks) {
    /**
     * Fresh players start at level 1 with no path and no ranks.
     */
    public static final ForceProgress NEW = new ForceProgress(0, ForcePath.NONE, 0);

    /** XP needed to reach each level; index 0 is level 1. */
    public static final int[] LEVELS = {0, 30, 80, 150, 240, 350, 480, 630, 800, 1000};
    public static final int MAX_LEVEL = LEVELS.length;

    /**
     * Missing fields fall back to 0 XP, path "none" and an empty skill map; pack skips skill keys
     * it does not recognise.
     */
    public static final MapCodec<ForceProgress> MAP_CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    Codec.INT.optionalFieldOf("xp", 0).forGetter(ForceProgress::xp),
                    Codec.STRING.optionalFieldOf("path", "none").forGetter(progress -> progress.path.key()),
                    Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("skills", Map.<String, Integer>of())
                            .forGetter(ForceProgress::skillMap)
            ).apply(instance, (xp, path, skills) -> new ForceProgress(xp, ForcePath.byKey(path), pack(skills)))
    );

    /**
     * Ranks go over the wire as the raw packed int and the path as its ordinal, so both sides need
     * the same enum order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ForceProgress> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ForceProgress::xp,
            ByteBufCodecs.VAR_INT.map(ForcePath::byOrdinal, ForcePath::ordinal), ForceProgress::path,
            ByteBufCodecs.VAR_INT, ForceProgress::ranks,
            ForceProgress::new
    );

    public int level() {
        int level = 1;
        // Counts thresholds reached: 100 XP passes 30 and 80 but not 150, giving level 3.
        while (level < MAX_LEVEL && xp >= LEVELS[level]) {
            level++;
        }
        return level;
    }

    public float levelFraction() {
        int level = level();
        if (level >= MAX_LEVEL) {
            return 1.0F;
        }
        // Share of the way through the current level: 100 XP at level 3 gives (100-80)/(150-80),
        // about 0.29.
        return (float) (xp - LEVELS[level - 1]) / (LEVELS[level] - LEVELS[level - 1]);
    }

    public int xpToNext() {
        int level = level();
        return level >= MAX_LEVEL ? 0 : LEVELS[level] - xp;
    }

    public int rank(ForceSkill skill) {
        // Each skill owns bits ordinal*2 and ordinal*2+1, so CHOKE (ordinal 5) reads bits 10 and
        // 11.
        return (ranks >> (skill.ordinal() * 2)) & 3;
    }

    public int spent() {
        int total = 0;
        for (ForceSkill skill : ForceSkill.values()) {
            total += rank(skill);
        }
        return total;
    }

    /** Unspent rank points — a rank point is earned per level after the first. */
    public int points() {
        // Floored at 0 because XP can be lowered below what the spent ranks need; level 5 with 3
        // ranks spent leaves 1 point.
        return Math.max(0, level() - 1 - spent());
    }

    public ForceProgress withXp(int xp) {
        // Negative XP is stored as 0.
        return new ForceProgress(Math.max(0, xp), path, ranks);
    }

    public ForceProgress withPath(ForcePath path) {
        return new ForceProgress(xp, path, ranks);
    }

    public ForceProgress withRank(ForceSkill skill, int rank) {
        int shift = skill.ordinal() * 2;
        // Clears the skill's two bits, then writes the rank clamped to 0..2, so asking for rank 3
        // stores 2.
        return new ForceProgress(xp, path, (ranks & ~(3 << shift)) | (Math.clamp(rank, 0, ForceSkill.MAX_RANK) << shift));
    }

    public ForceProgress reset() {
        // Only path and ranks are cleared; XP and therefore level are kept.
        return new ForceProgress(xp, ForcePath.NONE, 0);
    }

    /**
     * Why {@code skill}'s next rank can't be bought right now, or null when it can.
     */
    public Component blocker(ForceSkill skill) {
        int next = rank(skill) + 1;
        // Checks run in a fixed order, so a maxed skill reports maxed even when the player also
        // lacks points.
        if (next > ForceSkill.MAX_RANK) {
            return Component.translatable("lightsaber.force_path.maxed");
        }
        // Neutral skills and players with no path are never closed off.
        if (skill.path() != ForcePath.NONE && path != ForcePath.NONE && skill.path() != path) {
            return Component.translatable("lightsaber.force_path.closed");
        }
        if (level() < skill.requiredLevel(next)) {
            return Component.translatable("lightsaber.force_path.level_required", skill.requiredLevel(next));
        }
        if (points() <= 0) {
            return Component.translatable("lightsaber.force_path.no_points");
        }
        return null;
    }

    /**
     * Only skills with a rank above 0 are saved.
     */
    private Map<String, Integer> skillMap() {
        Map<String, Integer> map = new HashMap<>();
        for (ForceSkill skill : ForceSkill.values()) {
            if (rank(skill) > 0) {
                map.put(skill.key(), rank(skill));
            }
        }
        return map;
    }

    private static int pack(Map<String, Integer> skills) {
        int ranks = 0;
        for (Map.Entry<String, Integer> entry : skills.entrySet()) {
            ForceSkill skill = ForceSkill.byKey(entry.getKey());
            if (skill != null) {
                // Saved values are clamped to 0..2 so they cannot spill into a neighbouring
                // skill's bits.
                ranks |= Math.clamp(entry.getValue(), 0, ForceSkill.MAX_RANK) << (skill.ordinal() * 2);
            }
        }
        return ranks;
    }
}
