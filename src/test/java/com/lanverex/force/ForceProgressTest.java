package com.lanverex.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ForceProgressTest {

    private static String key(Component component) {
        return component == null ? null : component.getString();
    }

    @Test
    void levelsPointsAndFraction() {
        assertEquals(1, ForceProgress.NEW.level());
        ForceProgress progress = ForceProgress.NEW.withXp(100);
        assertEquals(3, progress.level());
        assertEquals(2, progress.points());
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
        assertEquals(4, progress.spent());
        assertEquals(5, progress.points());
        ForceProgress reset = progress.withPath(ForcePath.JEDI).reset();
        assertEquals(ForcePath.NONE, reset.path());
        assertEquals(0, reset.spent());
        assertEquals(1000, reset.xp());
    }

    @Test
    void blockersComeInOrder() {
        ForceProgress fresh = ForceProgress.NEW;
        // Level 1: no skill's level is met, and no points either; level comes first.
        assertEquals("lightsaber.force_path.level_required", key(fresh.blocker(ForceSkill.HEAL)));
        ForceProgress jedi = fresh.withXp(30).withPath(ForcePath.JEDI);
        assertEquals("lightsaber.force_path.closed", key(jedi.blocker(ForceSkill.CHOKE)));
        assertNull(jedi.blocker(ForceSkill.RESERVE));
        ForceProgress spent = jedi.withRank(ForceSkill.RESERVE, 1);
        assertEquals("lightsaber.force_path.no_points", key(spent.blocker(ForceSkill.HEAL)));
        ForceProgress maxed = fresh.withXp(1000).withRank(ForceSkill.HEAL, 2);
        assertEquals("lightsaber.force_path.maxed", key(maxed.blocker(ForceSkill.HEAL)));
        // Before a path is chosen, any path's skill is open.
        assertNull(fresh.withXp(80).blocker(ForceSkill.CHOKE));
    }

    @Test
    void codecsKeepXpPathAndSkills() {
        ForceProgress progress = ForceProgress.NEW.withXp(480).withPath(ForcePath.SITH)
                .withRank(ForceSkill.CHOKE, 2).withRank(ForceSkill.RECOVERY, 1);
        JsonObject json = ForceProgress.MAP_CODEC.codec().encodeStart(progress).getOrThrow().getAsJsonObject();
        assertEquals("sith", json.get("path").getAsString());
        assertEquals(progress, ForceProgress.MAP_CODEC.codec().parse(json).getOrThrow());
        ForceProgress sparse = ForceProgress.MAP_CODEC.codec().parse(JsonParser.parseString(
                "{\"path\":\"grey\",\"skills\":{\"heal\":5,\"flying\":1}}")).getOrThrow();
        assertEquals(ForcePath.NONE, sparse.path());
        assertEquals(ForceSkill.MAX_RANK, sparse.rank(ForceSkill.HEAL));
        assertEquals(ForceSkill.MAX_RANK, sparse.spent());

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ForceProgress.STREAM_CODEC.encode(buf, progress);
        assertEquals(progress, ForceProgress.STREAM_CODEC.decode(buf));
    }

    @Test
    void pathAndSkillLookups() {
        assertEquals(ForcePath.JEDI, ForcePath.byKey("jedi"));
        assertEquals(ForcePath.NONE, ForcePath.byKey(null));
        assertEquals(ForcePath.SITH, ForcePath.byOrdinal(2));
        assertEquals(ForceSkill.HEAL, ForceSkill.forSlot(ForcePath.JEDI, 0));
        assertNull(ForceSkill.forSlot(ForcePath.NONE, -1));
        assertEquals(ForcePower.PUSH, ForcePower.byOrdinal(3));
    }

    @Test
    void forceDataDefaultsToFull() {
        assertEquals(ForceData.FULL, ForceData.MAP_CODEC.codec().parse(JsonParser.parseString("{}")).getOrThrow());
        ForceData data = new ForceData(42.5f);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ForceData.STREAM_CODEC.encode(buf, data);
        assertEquals(data, ForceData.STREAM_CODEC.decode(buf));
    }
}
