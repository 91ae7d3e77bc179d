package com.lanverex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.Lightsaber;
import com.lanverex.ThrowSaberPayload;
import com.lanverex.ThrownSaber;
import com.lanverex.example.Example;
import com.lanverex.force.ForceLightning;
import com.lanverex.force.ForceMastery;
import com.lanverex.force.ForcePath;
import com.lanverex.force.ForcePower;
import com.lanverex.force.ForceProgress;
import com.lanverex.force.ForceSkill;
import com.lanverex.force.PathPowers;
import com.lanverex.force.TheForce;
import com.lanverex.force.UseForcePayload;
import com.lanverex.ship.Hyperspace;
import com.lanverex.ship.ProtonTorpedo;
import com.lanverex.ship.ShipFirePayload;
import com.lanverex.ship.XWing;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C6 (keys), C7 (GUI layers) and C8 (the Force Path screen), run in the client from their start. */
class ClientControlsJobsTest {
    static final Example HOST = Example.start();
    static final Minecraft MC = HOST.client;
    static final ServerLevel LEVEL = HOST.server.overworld();
    /**
     * X keeps these tests far from the other classes' area. Each test takes its own z so players
     * and ships don't meet.
     */
    static final int X = 61000, GROUND = MinecraftServer.GROUND;

    /** A new player on the ground at (X, z) facing +z. */
    static ServerPlayer player(String name, int z) {
        // The chunk is loaded before the player is placed in it. 61000 >> 4 is chunk x 3812.
        LEVEL.getChunk(X >> 4, z >> 4);
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        // The + 0.5 centres the player on the block, and yaw 0 faces +z.
        player.snapTo(X + 0.5, GROUND, z + 0.5, 0, 0);
        HOST.server.addPlayer(player);
        return player;
    }

    /** A new player, the client playing as it. */
    static ServerPlayer join(String name, int z) {
        MC.disconnect();
        MC.connect(player(name, z));
        return MC.player.serverPlayer;
    }

    @AfterEach
    void rejoinAsTheHostsPlayer() {
        MC.disconnect();
        MC.connect(HOST.player);
    }

    static KeyMapping key(String name) {
        return MC.options.keyMappings.stream().filter(k -> k.getName().equals("key.lightsaber." + name)).findFirst().orElseThrow();
    }

    /** The key goes down (or up), then a tick. */
    static void press(String name, boolean down) {
        key(name).setDown(down);
        HOST.tick(1);
    }

    static void tap(String name) {
        // A tap takes two ticks: one with the key down and one with it up.
        press(name, true);
        press(name, false);
    }

    static List<CustomPacketPayload> sentSince(int mark) {
        // The list is copied because subList is only a view, and later sends would change it.
        return List.copyOf(ClientPacketDistributor.SENT.subList(mark, ClientPacketDistributor.SENT.size()));
    }

    /** The calls of one GUI frame (480 x 270, the mouse at 0, 0). */
    static List<Call> frame() {
        // The size is fixed because the coordinates checked elsewhere depend on it.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(480, 270);
        MC.gui.render(graphics, 0, 0);
        return graphics.calls;
    }

    static Stream<Call> calls(List<Call> calls, String method, Object first) {
        // Calls are matched only on their first argument: the texture id for a blit, the string or
        // key for a text.
        return calls.stream().filter(c -> c.method().equals(method) && c.args().get(0).equals(first));
    }

    static Stream<Call> blits(List<Call> calls, String texture) {
        return calls(calls, "blit", Lightsaber.id("textures/" + texture + ".png"));
    }

    /** The arguments of the first text of that translation key (its component is the call's last argument). */
    static List<Object> textArgs(List<Call> calls, String key) {
        return List.of(((MutableComponent) calls(calls, "text", key).findFirst().orElseThrow().args().get(4)).args());
    }

    static void litSaber(ServerPlayer player) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lightsaber.LIGHTSABER.get()));
        Lightsaber.LIGHTSABER.get().use(LEVEL, player, InteractionHand.MAIN_HAND);
    }

    /** Level 3 (100 XP) on the Sith path, Choke (slot 1) and Rage (slot 2) learned. */
    static final ForceProgress SITH = ForceProgress.NEW.withXp(100).withPath(ForcePath.SITH)
            .withRank(ForceSkill.CHOKE, 1).withRank(ForceSkill.RAGE, 1);

    @Test
    void eachKeySendsItsPayloadAndTheServerActs() {
        ServerPlayer player = join("Keys", 0);
        player.setCreative(true);
        player.setData(TheForce.PROGRESS, SITH);
        litSaber(player);
        ServerPlayer target = player("Target", 5);
        HOST.tick(2);
        int mark = ClientPacketDistributor.SENT.size();
        // Y holds Choke on the player in sight, U casts Rage, a tap of I between two ticks (Drain, not learned) still tells.
        press("force_slot_1", true);
        assertTrue(PathPowers.isHolding(player));
        press("force_slot_1", false);
        assertFalse(PathPowers.isHolding(player));
        tap("force_slot_2");
        assertTrue(PathPowers.isRaging(player));
        // Down and up within one tick: the tap must still send both the down and the up payload.
        key("force_slot_3").setDown(true);
        press("force_slot_3", false);
        assertEquals("lightsaber.force_path.not_learned", player.overlayMessages.getLast().getString());
        // H: lightning while held. G pushes the player away, V pulls it back, B leaps, R throws the lit saber.
        press("force_lightning", true);
        assertTrue(ForceLightning.isActive(player));
        press("force_lightning", false);
        assertFalse(ForceLightning.isActive(player));
        tap("force_push");
        // The target stands 5 blocks ahead on +z, so Push gives it +z motion and Pull turns it
        // back toward the player.
        assertTrue(target.getDeltaMovement().z > 0);
        tap("force_pull");
        assertTrue(target.getDeltaMovement().z < 0);
        tap("force_jump");
        // Above 0.5 is higher than a plain jump's 0.42 upward speed.
        assertTrue(player.getDeltaMovement().y > 0.5);
        tap("throw");
        assertTrue(ThrownSaber.isInFlight(player.getUUID()));
        // With the saber out, R sends nothing; K opens the Force Path screen, K on it closes it.
        tap("throw");
        tap("force_path");
        // K is handled by the screen itself here, not by the key mapping, so closing the screen
        // sends no payload.
        assertInstanceOf(ForcePathScreen.class, MC.gui.screen()).keyPressed(new KeyEvent(InputConstants.KEY_K));
        assertNull(MC.gui.screen());
        // Each slot key and H send a down and an up payload, while G, V, B and the first R send
        // one each. The second R and both K presses send nothing.
        assertEquals(List.of(new PathPowers.KeyPayload(0, true), new PathPowers.KeyPayload(0, false),
                new PathPowers.KeyPayload(1, true), new PathPowers.KeyPayload(1, false), new PathPowers.KeyPayload(2, true),
                new PathPowers.KeyPayload(2, false), new ForceLightning.HoldPayload(true), new ForceLightning.HoldPayload(false),
                new UseForcePayload(ForcePower.PUSH), new UseForcePayload(ForcePower.PULL), new UseForcePayload(ForcePower.JUMP),
                ThrowSaberPayload.INSTANCE), sentSince(mark));
    }

    @Test
    void theHudAndVignetteDrawThePlayersForceProgressRageAndHeat() throws InterruptedException {
        ServerPlayer player = join("Hud", 200);
        player.setData(TheForce.PROGRESS, SITH);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Lightsaber.DC15.get()));
        HOST.tick(8);
        tap("force_slot_2");
        Lightsaber.DC15.get().use(LEVEL, player, InteractionHand.OFF_HAND);
        HOST.tick(1);
        // The bar glides to its level over frames.
        List<Call> calls = List.of();
        // The bar glides on the wall clock, so the frames are 100 ms apart. Six of them give it
        // about half a second to settle.
        for (int i = 0; i < 6; i++, Thread.sleep(100)) calls = frame();
        float amount = TheForce.amount(MC.player);
        assertTrue(amount < 70, "Rage paid");
        // The fill is 0.9 px per unit of Force, so 60 Force gives 54 px. It is summed over every
        // fill blit, with 1 px of rounding allowed.
        assertEquals(Math.round(0.9f * amount), blits(calls, "gui/force_fill_sith").mapToInt(c -> (int) c.args().get(3)).sum(), 1);
        // Level 3 in its slot, 26 px of XP line (20 of 70 XP), rings for the level and the two skills, the heat bar.
        assertEquals(1, calls(calls, "text", "3").count());
        // A 26 × 1 px line at (13, 263). The full line is 91 px, so 20 of 70 XP gives 20 × 91 / 70
        // = 26.
        assertTrue(calls.stream().anyMatch(c -> c.args().equals(List.of(13, 263, 39, 264, 0xD7E8D9A8))));
        assertEquals(3, blits(calls, "gui/force_path/slot_ring").count());
        assertTrue(blits(calls, "gui/heat_fill").count() > 0);
        // Rage: the blood red vignette. A hidden HUD: no Force HUD.
        assertTrue(blits(calls, "gui/force_path/vignette").anyMatch(c -> ((int) c.args().get(11) & 0xFFFFFF) == 0xB0141C));
        // The HUD is shown again afterwards so later frames draw it.
        MC.gui.hud.hidden = true;
        assertEquals(0, blits(frame(), "gui/force_frame").count());
        MC.gui.hud.hidden = false;
    }

    @Test
    void thePilotsKeysFireAndJumpUnderTheReticleHintAndHyperspaceOverlay() throws InterruptedException {
        ServerPlayer pilot = join("Pilot", 400);
        pilot.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lightsaber.XWING_ITEM.get()));
        pilot.gameMode.useItemOn(pilot, LEVEL, pilot.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(X + 0.5, GROUND, 406.5), Direction.UP, new BlockPos(X, GROUND - 1, 406)));
        XWing ship = LEVEL.getEntitiesOfClass(XWing.class, pilot.getBoundingBox().inflate(12)).getFirst();
        ship.interact(pilot, InteractionHand.MAIN_HAND, ship.position());
        HOST.tick(2);
        int mark = ClientPacketDistributor.SENT.size();
        tap("ship_torpedo");
        // The wide box still finds the torpedo after it has flown off, and exactly one means one
        // torpedo per tap.
        assertEquals(1, LEVEL.getEntitiesOfClass(ProtonTorpedo.class, ship.getBoundingBox().inflate(100)).size());
        // Climbing: the reticle, and the hint to jump (to Tatooine, key J).
        MC.player.input.keyPresses = new Input(false, false, false, false, true, false, false);
        HOST.tick(12);
        MC.player.input.keyPresses = Input.EMPTY;
        List<Call> calls = frame();
        // A 1 × 1 px rect at (240, 135), which is the centre of the 480 × 270 frame.
        assertTrue(calls.stream().anyMatch(c -> c.args().equals(List.of(240, 135, 241, 136, 0xFFFF4030))));
        assertEquals("[J, lightsaber.hyperspace.tatooine]", textArgs(calls, "lightsaber.hyperspace.hint").toString());
        tap("ship_hyperspace");
        assertTrue(ship.jumpTicks() >= 0);
        assertEquals(List.of(new ShipFirePayload(true), new Hyperspace.JumpPayload()), sentSince(mark));
        // The jump: the hint goes, the hyperspace overlay covers the screen.
        calls = frame();
        assertEquals(0, calls(calls, "text", "lightsaber.hyperspace.hint").count());
        // Arguments 1 to 4 are the blit's rectangle, and here it is the whole 480 × 270 frame.
        assertEquals(List.of(0, 0, 480, 270), blits(calls, "vfx/noise").findFirst().orElseThrow().args().subList(1, 5));
        // Leaving and removing the ship does not end the overlay. Only its own wall-clock timeout
        // does.
        pilot.stopRiding();
        ship.discard();
        HOST.tick(1);
        // With no level change, the effect ends by itself after seconds of wall clock.
        for (long end = System.nanoTime() + 8_000_000_000L; blits(frame(), "vfx/noise").count() > 0 && System.nanoTime() < end; ) {
            Thread.sleep(50);
            HOST.tick(1);
        }
        assertEquals(0, blits(frame(), "vfx/noise").count());
    }

    @Test
    void thePathScreenShowsProgressAndAClickLearnsWhatIsOpen() {
        ServerPlayer player = join("Path", 600);
        player.setData(TheForce.PROGRESS, ForceProgress.NEW.withXp(100));
        HOST.tick(1);
        tap("force_path");
        ForcePathScreen screen = assertInstanceOf(ForcePathScreen.class, MC.gui.screen());
        List<Call> calls = frame();
        // 100 XP is level 3. That level runs from 80 to 150 XP, which is where the 20 of 70 above
        // comes from.
        assertEquals(List.of(3), textArgs(calls, "lightsaber.force_path.level"));
        assertEquals(List.of(100, 150), textArgs(calls, "lightsaber.force_path.xp"));
        // Level 3 gives 2 points, and RESERVE and HEAL use both of them below.
        assertEquals(List.of(2), textArgs(calls, "lightsaber.force_path.points"));
        for (ForceSkill skill : ForceSkill.values()) assertEquals(1, calls(calls, "text", "lightsaber.force_skill." + skill.key()).count());
        // A neutral skill is learned at once; a path skill asks first, then picks the path.
        int mark = ClientPacketDistributor.SENT.size();
        click(screen, calls, ForceSkill.RESERVE);
        assertEquals(1, player.getData(TheForce.PROGRESS).rank(ForceSkill.RESERVE));
        click(screen, calls, ForceSkill.HEAL);
        // Accepting the question returns to the same Path screen, not to the game.
        assertInstanceOf(ConfirmScreen.class, MC.gui.screen()).callback.accept(true);
        assertSame(screen, MC.gui.screen());
        assertEquals(ForceProgress.NEW.withXp(100).withPath(ForcePath.JEDI).withRank(ForceSkill.RESERVE, 1)
                .withRank(ForceSkill.HEAL, 1), player.getData(TheForce.PROGRESS));
        // No points left, the Sith column closed: clicks on Sense (level 4) and Choke send nothing.
        HOST.tick(1);
        calls = frame();
        assertEquals(List.of(0), textArgs(calls, "lightsaber.force_path.points"));
        assertEquals(1, calls(calls, "text", "lightsaber.force_path.closed_column").count());
        click(screen, calls, ForceSkill.SENSE);
        click(screen, calls, ForceSkill.CHOKE);
        assertEquals(List.of(new ForceMastery.UnlockPayload(ForceSkill.RESERVE), new ForceMastery.UnlockPayload(ForceSkill.HEAL)),
                sentSince(mark));
    }

    /** A click on the skill's label, where the screen drew it. */
    static void click(ForcePathScreen screen, List<Call> calls, ForceSkill skill) {
        List<Object> label = calls(calls, "text", "lightsaber.force_skill." + skill.key()).findFirst().orElseThrow().args();
        // Arguments 1 and 2 are where the label was drawn. The click must count as handled even
        // when it sends nothing.
        assertTrue(screen.mouseClicked(new MouseButtonEvent((int) label.get(1), (int) label.get(2), 0), false));
    }
}
