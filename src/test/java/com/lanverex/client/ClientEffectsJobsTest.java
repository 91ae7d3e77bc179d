/*
 * Runs client-side effect and sound checks against an integrated server near x = 71000. Each test
 * joins as a fresh player, places other players, Banthas or blocks, and either sends payloads
 * straight to the client player or drives items and keys. It then inspects what one level render
 * submits (vertices by render type and colour), the render state of entities (outline colour and
 * shake offset) and the sound manager's played list. The helpers share the static HOST, MC and
 * LEVEL. The @AfterEach step reconnects the host's player, so the next test starts from it. Sound
 * checks take a mark first, the played list's size, so only later sounds count.
 */
package com.lanverex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.SaberCutting;
import com.lanverex.ScorchPayload;
import com.lanverex.ThrowSaberPayload;
import com.lanverex.ThrownSaber;
import com.lanverex.example.Example;
import com.lanverex.force.ForceData;
import com.lanverex.force.ForceLightning.ArcsPayload;
import com.lanverex.force.ForcePath;
import com.lanverex.force.ForceProgress;
import com.lanverex.force.ForceSkill;
import com.lanverex.force.ForceWavePayload;
import com.lanverex.force.PathPowers.FxPayload;
import com.lanverex.force.PathPowers.SlotPayload;
import com.lanverex.force.TheForce;
import com.lanverex.tatooine.Bantha;
import com.lanverex.tatooine.TatooineBlocks;
import com.lanverex.tatooine.TatooineCreatures;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C10 (effects from payloads) and C11 (sounds), run in the client from their start, around x = 71000. */
class ClientEffectsJobsTest {
    /**
     * Started once for the class, so every test here shares one server and client; each test works
     * in its own z range (0, 600, 900, 1500).
     */
    private static final Example HOST = Example.start();
    private static final Minecraft MC = HOST.client;
    private static final ServerLevel LEVEL = HOST.server.overworld();
    /**
     * ARCS and CHOKE are 24-bit RGB values that drawn() compares with the low 24 bits of each
     * vertex colour, which tells lightning arcs from choke rings inside the same BLADE_GLOW_TYPE.
     */
    private static final int X = 71000, GROUND = MinecraftServer.GROUND, ARCS = 0x6B85FF, CHOKE = 0xD8142A;

    /** A new player with full Force at (x, z), facing +z. */
    private static ServerPlayer player(String name, int x, int z) {
        // The chunk is loaded before the player is placed in it; x >> 4 gives the chunk
        // coordinate, e.g. 71003 >> 4 = 4437.
        LEVEL.getChunk(x >> 4, z >> 4);
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        player.snapTo(x + 0.5, GROUND, z + 0.5, 0, 0);
        // Full Force is set before the player is added to the server, so it holds from the
        // player's first tick.
        player.setData(TheForce.FORCE, ForceData.FULL);
        HOST.server.addPlayer(player);
        return player;
    }

    /** The client leaves and plays as a new player at (X, z). */
    private static ServerPlayer join(String name, int z) {
        ServerPlayer player = player(name, X, z);
        // The current connection is dropped first, then the client connects as the new player,
        // which becomes MC.player.
        MC.disconnect();
        MC.connect(player);
        HOST.tick(1);
        return player;
    }

    /**
     * Reconnecting as the host's player after each test means no test begins as another test's
     * player.
     */
    @AfterEach
    void rejoinTheHostsPlayer() {
        MC.disconnect();
        MC.connect(HOST.player);
    }

    private static Bantha bantha(int x, int z) {
        // The Bantha is created, then positioned, then added, so it joins the level already at its
        // spot.
        Bantha bantha = TatooineCreatures.BANTHA.get().create(LEVEL, EntitySpawnReason.COMMAND);
        bantha.snapTo(x + 0.5, GROUND, z + 0.5, 0, 0);
        LEVEL.addFreshEntity(bantha);
        return bantha;
    }

    private static void send(ServerPlayer to, CustomPacketPayload... payloads) {
        // Each payload is sent on its own to that one player, in the order given.
        for (CustomPacketPayload payload : payloads) PacketDistributor.sendToPlayer(to, payload);
    }

    /** A level frame from the local player's eyes: the vertices submitted in that render type (and rgb, if >= 0). */
    private static List<Vertex> drawn(RenderType type, int rgb) {
        Camera camera = MC.gameRenderer.mainCamera();
        camera.setup(MC.player, false, 1f);
        // Render types are matched by identity. The colour filter masks off alpha, so ARCS matches
        // a vertex at any alpha, and rgb = -1 lets every vertex through.
        return MC.levelRenderer.renderLevel(camera, 1f).submits.stream().filter(s -> s.renderType() == type)
                .flatMap(s -> s.buffer().vertices.stream()).filter(v -> rgb < 0 || (v.color & 0xFFFFFF) == rgb).toList();
    }

    /** The length of a drawn quad's edge from corner i to the next. */
    private static float edge(List<Vertex> quad, int i) {
        // Needs i + 1 to be a valid index; on a four-vertex quad, i = 0 and i = 1 measure two
        // adjacent sides.
        Vertex from = quad.get(i), to = quad.get(i + 1);
        return new Vector3f(from.x, from.y, from.z).distance(to.x, to.y, to.z);
    }

    /** The client copy's render state, its modifiers run. */
    private static EntityRenderState state(Entity entity) {
        // The server entity's id finds its client copy, which is submitted at partial tick 1 with
        // a fresh pose stack, collector and camera state, so the returned state has the render
        // modifiers applied.
        return HOST.entityRenderers.submit(MC.level.getEntity(entity.getId()), 1f, new PoseStack(),
                new SubmitNodeCollector(), new CameraRenderState());
    }

    private static boolean shaken(Entity entity) {
        EntityRenderState state = state(entity);
        // Uses exact Vec3 equality, so any offset at all between the rendered position and the
        // client entity's position counts as a shake.
        return !MC.level.getEntity(entity.getId()).position().equals(new Vec3(state.x, state.y, state.z));
    }

    /** The sounds of that event the client played since mark. */
    private static List<SoundInstance> played(int mark, DeferredHolder<SoundEvent, SoundEvent> sound) {
        List<SoundInstance> played = MC.getSoundManager().played;
        // Only sounds after mark are considered, matched by sound location; mark must not exceed
        // the list's current size.
        return played.subList(mark, played.size()).stream().filter(s -> s.getLocation().equals(sound.get().location())).toList();
    }

    private static int mark() {
        return MC.getSoundManager().played.size();
    }

    private static boolean playing(SoundInstance sound) {
        // True while the manager still has the sound active; a faded and stopped loop returns
        // false.
        return MC.getSoundManager().isActive(sound);
    }

    private static void use(ServerPlayer player) {
        // Calls the item's use directly on the server player rather than through the client input;
        // for the lightsaber it lights the blade, and a later use followed by a release puts it
        // out.
        player.getMainHandItem().getItem().use(LEVEL, player, InteractionHand.MAIN_HAND);
    }

    private static void press(KeyMapping key, int ticks) {
        key.setDown(true);
        HOST.tick(ticks);
        // The key is released with no tick afterwards, so callers tick again when they need the
        // release to register.
        key.setDown(false);
    }

    @Test
    void effectPayloadsAreDrawnUntilTheyExpireOrTheClientLeaves() throws InterruptedException {
        ServerPlayer me = join("Watcher", 0);
        // The watcher is given the Jedi path with Sense learned; the Sense slot payload below then
        // outlines the Bantha in range.
        me.setData(TheForce.PROGRESS, ForceProgress.NEW.withPath(ForcePath.JEDI).withRank(ForceSkill.SENSE, 1));
        ServerPlayer caster = player("Caster", X + 3, 4);
        // The victim is about 8.5 blocks from the watcher (3 across, 8 ahead); far is 45 blocks
        // ahead, out of Sense's reach.
        Bantha victim = bantha(X - 3, 8), far = bantha(X, 45);
        BlockPos struck = new BlockPos(X + 4, GROUND - 1, 2), hole = new BlockPos(X - 4, GROUND - 1, 2);
        // The hole is cleared before the cut payload, so the ember can glow on the solid faces
        // around it.
        LEVEL.setBlock(hole, Blocks.AIR.defaultBlockState(), 3);
        HOST.tick(1);
        // These baselines show that whatever is drawn or outlined later comes from the payloads.
        assertTrue(drawn(SaberPipelines.CUT_EMBER_TYPE, -1).isEmpty());
        assertEquals(0, state(victim).outlineColor);

        send(me, new ForceWavePayload(me.getEyePosition().add(0, 40, 0), new Vec3(0, 1, 0), 8f),
                new ArcsPayload(caster.getId(), List.of(victim.getId()), true),
                new FxPayload(caster.getId(), ForceSkill.CHOKE, victim.getId(), true),
                new SlotPayload(ForceSkill.SENSE.slot(), 100, 200),
                new ScorchPayload(struck, new Vec3(X + 4.5, GROUND, 2.5), Direction.UP, false, 30f),
                new SaberCutting.CutPayload(hole));
        // One tick delivers the whole batch before anything is rendered.
        HOST.tick(1);
        assertTrue(drawn(SaberPipelines.FORCE_WAVE_TYPE, -1).stream().anyMatch(v -> v.y > 30), "the wave, rising above");
        assertFalse(drawn(SaberPipelines.BLADE_GLOW_TYPE, ARCS).isEmpty(), "lightning arcs");
        assertFalse(drawn(SaberPipelines.BLADE_GLOW_TYPE, CHOKE).isEmpty(), "choke rings");
        List<Vertex> scorch = drawn(SaberPipelines.SCORCH_TYPE, -1);
        // Exactly four vertices: the impact mark is one quad.
        assertEquals(4, scorch.size());
        // Its exact size this far from the origin (x = 71004, where a float steps by 1/128): an impact square 0.48 wide.
        assertEquals(0.48, edge(scorch, 0), 1e-5);
        assertEquals(0.48, edge(scorch, 1), 1e-5);
        // The hole glows on the five solid faces around it, not at its open top.
        assertEquals(5 * 4, drawn(SaberPipelines.CUT_EMBER_TYPE, -1).size());
        // Sense outlines the Bantha in range, not the one 45 blocks off; the choked one shakes.
        assertEquals(0xFF9FD8FF, state(victim).outlineColor);
        assertEquals(0, state(far).outlineColor);
        assertTrue(shaken(victim));

        // The caster lets go, Sense runs out, the hole is filled: each fades out; the wave has expired.
        send(me, new ArcsPayload(caster.getId(), List.of(), false),
                new FxPayload(caster.getId(), ForceSkill.CHOKE, victim.getId(), false),
                new SlotPayload(ForceSkill.SENSE.slot(), 100, 0));
        // Refilling the hole ends its ember glow, just as the release payloads end the arcs, choke
        // and Sense.
        LEVEL.setBlock(hole, Blocks.STONE.defaultBlockState(), 3);
        HOST.tick(1);
        // Fades run on wall-clock time: one frame is rendered between the two waits, and the
        // checks come after about 650 ms in total.
        Thread.sleep(500);
        drawn(SaberPipelines.BLADE_GLOW_TYPE, -1);
        Thread.sleep(150);
        assertTrue(drawn(SaberPipelines.FORCE_WAVE_TYPE, -1).isEmpty());
        assertTrue(drawn(SaberPipelines.BLADE_GLOW_TYPE, ARCS).isEmpty());
        assertTrue(drawn(SaberPipelines.BLADE_GLOW_TYPE, CHOKE).isEmpty());
        assertTrue(drawn(SaberPipelines.CUT_EMBER_TYPE, -1).isEmpty());
        assertEquals(0, state(victim).outlineColor);
        assertFalse(shaken(victim));
        // The scorch mark fades with age, and goes with the block it lies on.
        assertTrue(drawn(SaberPipelines.SCORCH_TYPE, -1).getFirst().color >>> 24 < scorch.getFirst().color >>> 24);
        // With no tick in between, the very next frame drops the mark once its block is gone.
        LEVEL.setBlock(struck, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(drawn(SaberPipelines.SCORCH_TYPE, -1).isEmpty());

        // Fresh effects, then the client leaves and comes back: the entities and blocks are there, the effects not.
        send(me, new ArcsPayload(caster.getId(), List.of(victim.getId()), true),
                new FxPayload(caster.getId(), ForceSkill.CHOKE, victim.getId(), true), new SlotPayload(0, 400, 0),
                new ScorchPayload(hole, new Vec3(X - 3.5, GROUND, 2.5), Direction.UP, true, 0f),
                new SaberCutting.CutPayload(hole.above()));
        HOST.tick(1);
        assertTrue(PathEffects.cooldown(0) > 0);
        // A slash mark is 1.24 long and 0.26 wide.
        List<Vertex> slash = drawn(SaberPipelines.SCORCH_TYPE, -1);
        // This scorch payload draws a slash: a long, thin quad rather than the square impact mark.
        assertEquals(1.24, edge(slash, 0), 1e-5);
        assertEquals(0.26, edge(slash, 1), 1e-5);
        assertFalse(drawn(SaberPipelines.CUT_EMBER_TYPE, -1).isEmpty());
        // Reconnecting as the same player clears all client effect state: the cooldown goes back
        // to 0, and no marks, embers, arcs, rings or shake remain.
        MC.disconnect();
        MC.connect(me);
        HOST.tick(1);
        assertEquals(0f, PathEffects.cooldown(0));
        assertTrue(drawn(SaberPipelines.SCORCH_TYPE, -1).isEmpty());
        assertTrue(drawn(SaberPipelines.CUT_EMBER_TYPE, -1).isEmpty());
        assertTrue(drawn(SaberPipelines.BLADE_GLOW_TYPE, ARCS).isEmpty());
        assertTrue(drawn(SaberPipelines.BLADE_GLOW_TYPE, CHOKE).isEmpty());
        assertFalse(shaken(victim));
    }

    @Test
    void theHumPlaysWhileASaberIsLitInHandOrFlying() {
        join("Listener", 600);
        // The jedi stands 3 blocks east and 4 ahead of the listener, within hearing.
        ServerPlayer jedi = player("Jedi", X + 3, 604);
        jedi.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lightsaber.LIGHTSABER.get()));
        int mark = mark();
        use(jedi);
        HOST.tick(3);
        List<SoundInstance> hums = played(mark, Lightsaber.HUM);
        // Exactly one hum instance for one lit saber; the check fails if lighting starts the loop
        // twice.
        assertEquals(1, hums.size());
        assertTrue(playing(hums.getFirst()));
        // A tap puts the blade out: the hum fades and stops.
        use(jedi);
        HOST.tick(1);
        jedi.releaseUsingItem();
        HOST.tick(8);
        assertFalse(playing(hums.getFirst()));

        // Lit again and thrown: the flying saber hums until it is back in hand.
        use(jedi);
        HOST.tick(3);
        mark = mark();
        // The throw is handed to the server as if sent by the jedi's client, since the client
        // plays as the listener.
        PayloadRegistrar.receiveOnServer(jedi, ThrowSaberPayload.INSTANCE);
        ThrownSaber thrown = LEVEL.getEntitiesOfClass(ThrownSaber.class, jedi.getBoundingBox().inflate(5)).getFirst();
        HOST.tick(2);
        hums = played(mark, Lightsaber.HUM);
        assertEquals(1, hums.size());
        assertTrue(playing(hums.getFirst()));
        // Waits up to 200 ticks for the saber to be removed on its return to the hand, then 3
        // ticks for its hum to stop.
        for (int i = 0; i < 200 && !thrown.isRemoved(); i++) HOST.tick(1);
        HOST.tick(3);
        assertFalse(playing(hums.getFirst()));
    }

    @Test
    void aComboStepSwingsAudiblyUnlessAimedAtABlockAndLightningCracklesWhileCast() {
        ServerPlayer me = join("Swinger", 900);
        me.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lightsaber.LIGHTSABER.get()));
        use(me);
        HOST.tick(2);
        int mark = mark();
        // The attack key is held for one tick, then two more ticks let the swing sound play.
        press(MC.options.keyAttack, 1);
        HOST.tick(2);
        List<SoundInstance> swings = played(mark, Lightsaber.SWING);
        assertEquals(1, swings.size());
        // The first step plays at pitch 1, give or take 3 %.
        assertEquals(1f, ((SimpleSoundInstance) swings.getFirst()).getPitch(), 0.031f);
        // Looking down at the ground: the next strike is silent.
        HOST.tick(40);
        // Pitch 80 points the view almost straight down, so the strike aims at a block.
        me.setXRot(80f);
        HOST.tick(1);
        mark = mark();
        press(MC.options.keyAttack, 1);
        HOST.tick(20);
        assertTrue(played(mark, Lightsaber.SWING).isEmpty());

        // Lightning held: one crackle, on while casting, gone once released.
        KeyMapping lightning = MC.options.keyMappings.stream()
                .filter(k -> k.getName().equals("key.lightsaber.force_lightning")).findFirst().orElseThrow();
        mark = mark();
        // Held for ten ticks, then released without a tick, so the crackle is checked while the
        // cast is still going.
        press(lightning, 10);
        List<SoundInstance> crackles = played(mark, Lightsaber.LIGHTNING);
        assertEquals(1, crackles.size());
        assertTrue(playing(crackles.getFirst()));
        HOST.tick(8);
        assertFalse(playing(crackles.getFirst()));
    }

    @Test
    void theCantinaMusicPlaysNearAPlayingBandUntilItStops() {
        ServerPlayer me = join("Patron", 1500);
        BlockPos band = new BlockPos(X + 6, GROUND, 1506);
        // The band sits 6 blocks east and 6 ahead of the patron, well within the 40-block range.
        LEVEL.setBlock(band, TatooineBlocks.CANTINA_BAND.get().defaultBlockState(), 3);
        BlockHitResult hit = new BlockHitResult(new Vec3(X + 6.5, GROUND + 1, 1506.5), Direction.UP, band);
        int mark = mark();
        HOST.tick(3);
        assertTrue(played(mark, Lightsaber.CANTINA_MUSIC).isEmpty(), "silent until the band plays");
        // Each empty-hand use on the band toggles it: this one starts it playing, the next stops
        // it.
        me.gameMode.useItemOn(me, LEVEL, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        HOST.tick(5);
        List<SoundInstance> music = played(mark, Lightsaber.CANTINA_MUSIC);
        assertEquals(1, music.size(), "one loop per band");
        assertTrue(playing(music.getFirst()));
        me.gameMode.useItemOn(me, LEVEL, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        HOST.tick(1);
        assertFalse(playing(music.getFirst()));

        // Playing again, a new loop: it stops once the listener is past 40 blocks.
        me.gameMode.useItemOn(me, LEVEL, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        // The mark is taken after the third use but before any tick, so the new loop falls after
        // it.
        mark = mark();
        HOST.tick(2);
        music = played(mark, Lightsaber.CANTINA_MUSIC);
        assertEquals(1, music.size());
        // Moving from z 1500.5 to 1461.5 puts the patron about 45.4 blocks from the band (6
        // across, 45 along), past 40.
        me.snapTo(X + 0.5, GROUND, 1461.5, 0, 0);
        HOST.tick(2);
        assertFalse(playing(music.getFirst()));
    }
}
