/*
 * Checks ForceProgress as a value built by chained with-calls: level, points, level fraction and
 * xp still needed all follow from xp, while skill ranks are clamped and counted as spent points.
 * The second test also parses saved JSON through MAP_CODEC, to show that loading applies the same
 * rules.
 */
package com.lanverex.force;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class ForceProgressTest {

    @Test
    void levelsPointsAndFraction() {
        assertEquals(1, ForceProgress.NEW.level());
        ForceProgress progress = ForceProgress.NEW.withXp(100);
        assertEquals(3, progress.level());
        assertEquals(2, progress.points());
        // At 100 xp the player stands 20 xp into a 70-xp level, so the fraction is 20/70 and 70 -
        // 20 = 50 xp remain to the next level.
        assertEquals(20f / 70f, progress.levelFraction(), 1e-6);
        assertEquals(50, progress.xpToNext());
        assertEquals(ForceProgress.MAX_LEVEL, progress.withXp(5000).level());
        assertEquals(0, progress.withXp(-5).xp());
    }

    @Test
    void ranksArePackedClampedAndReset() {
        ForceProgress progress = ForceProgress.NEW.withXp(1000)
                .withRank(ForceSkill.HEAL, 2).withRank(ForceSkill.RESERVE, 7);
        assertEquals(2, progress.rank(ForceSkill.HEAL));
        assertEquals(ForceSkill.MAX_RANK, progress.rank(ForceSkill.RESERVE));
        assertEquals(0, progress.rank(ForceSkill.PERSUADE));
        // HEAL at 2 plus RESERVE clamped to MAX_RANK makes 4 spent, so MAX_RANK is 2 here; of the
        // points 1000 xp gives, 5 are left.
        assertEquals(4, progress.spent());
        assertEquals(5, progress.points());
        ForceProgress reset = progress.withPath(ForcePath.JEDI).reset();
        assertEquals(ForcePath.NONE, reset.path());
        assertEquals(0, reset.spent());
        // Reset clears the path and every rank but keeps the earned xp.
        assertEquals(1000, reset.xp());
        // Saved ranks are packed the same way: unknown keys dropped, ranks clamped, an unknown path read as none.
        ForceProgress sparse = ForceProgress.MAP_CODEC.codec().parse(JsonParser.parseString(
                "{\"path\":\"grey\",\"skills\":{\"heal\":5,\"flying\":1}}")).getOrThrow();
        assertEquals(ForcePath.NONE, sparse.path());
        assertEquals(ForceSkill.MAX_RANK, sparse.rank(ForceSkill.HEAL));
        assertEquals(ForceSkill.MAX_RANK, sparse.spent());
    }
}
