/*
 * Drives the lightsaber through the same entry points the game uses: item use, block-break and
 * left-click events, attack and hurt calls, client payloads received on the server, and ticks of
 * one shared example host. Each check reads back stack state, sounds, particles, payloads, health,
 * Force or attributes. Every test puts its player far out along negative x through spot(), so
 * entities from different tests stay out of each other's reach in the one shared level. Sounds are
 * read from LEVEL.playedSounds near an entity, and payloads from PacketDistributor.SENT per
 * player. Game time keeps running across tests, so expectations compare against the current game
 * time, not fixed ticks.
 */
package com.lanverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanverex.blaster.BlasterBolt;
import com.lanverex.blaster.BlasterType;
import com.lanverex.enemy.SithAssassin;
import com.lanverex.example.Example;
import com.lanverex.force.ForceData;
import com.lanverex.force.TheForce;
import com.lanverex.tatooine.Bantha;
import com.lanverex.tatooine.Jawa;
import com.lanverex.tatooine.TatooineCreatures;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

/** L1 to L11: the lightsaber's jobs, each run from the call the game makes. */
class LightsaberJobsTest {
    /**
     * One host is started for the whole class and its overworld is shared by every test, so
     * recorded sounds, particles and payloads pile up across tests; that is why the helpers filter
     * by player or by distance.
     */
    private static final Example HOST = Example.start();
    private static final ServerLevel LEVEL = HOST.server.overworld();
    private static int spots;

    /** A spot of its own, far from other tests' entities. */
    private static double spot() {
        // Post-increment: the first call returns -3000000.5 and the second -3001000.5. The .5
        // centres the position in a block column, and 1000 blocks between spots keeps the 10-block
        // sound radius and the 30-block search box from reaching a neighbour.
        return -3_000_000.5 - 1000 * spots++;
    }

    /** A new player at (x, 64, z) facing +z, holding the stack. */
    private static ServerPlayer player(double x, double z, ItemStack held) {
        // The name suffix is the counter after spot() has already advanced it, so players made at
        // consecutive spots get distinct names.
        ServerPlayer player = new ServerPlayer(LEVEL, "Saber" + spots);
        // Yaw 0 and pitch 0 face level along +z, so the tests put targets at larger z to place
        // them in front.
        player.snapTo(x, 64, z, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        HOST.server.addPlayer(player);
        return player;
    }

    private static ServerPlayer player(ItemStack held) {
        return player(spot(), 0.5, held);
    }

    private static ItemStack saber(boolean lit) {
        ItemStack stack = LightsaberItem.of(HiltStyle.CLASSIC, SaberColor.GREEN);
        // A lit stack is toggled at tick 0, not at the current time, so its extension counts from
        // the start of the game clock.
        if (lit) stack.set(Lightsaber.SABER_STATE.get(), Lightsaber.stateOf(stack).toggled(0));
        return stack;
    }

    private static <T extends Entity> T spawn(T entity, double x, double z) {
        entity.snapTo(x, 64, z, 0, 0);
        LEVEL.addFreshEntity(entity);
        return entity;
    }

    private static void use(ServerPlayer player) {
        // Calls Item.use directly with the main hand, as the server does on a right-click; the
        // interaction result is dropped and the tests read the stack instead.
        player.getMainHandItem().getItem().use(LEVEL, player, InteractionHand.MAIN_HAND);
    }

    private static <T extends CustomPacketPayload> List<T> sent(ServerPlayer to, Class<T> type) {
        // Keeps only the payloads addressed to this exact player (compared by identity), then
        // narrows them to the requested type, in send order.
        return PacketDistributor.SENT.stream().filter(s -> s.to() == to).map(PacketDistributor.Sent::payload)
                .filter(type::isInstance).map(type::cast).toList();
    }

    private static long sounds(Entity near, DeferredHolder<SoundEvent, SoundEvent> sound) {
        // Counts the sound only within 10 blocks of the entity (squared distance under 100), so
        // sounds from other tests' distant spots are left out.
        return LEVEL.playedSounds.stream().filter(s -> s.sound() == sound.get()
                && near.distanceToSqr(s.x(), s.y(), s.z()) < 100).count();
    }

    @Test
    void useIgnitesHoldBlocksAndTapRetracts() {
        ServerPlayer player = player(saber(false));
        ItemStack stack = player.getMainHandItem();
        // The first use on an unlit saber only ignites it: the stack records the current game time
        // as toggledAt, and no item use begins.
        use(player);
        assertTrue(Lightsaber.stateOf(stack).ignited());
        assertEquals(LEVEL.getGameTime(), Lightsaber.stateOf(stack).toggledAt());
        assertEquals(1, sounds(player, Lightsaber.IGNITE));
        assertFalse(player.isUsingItem());

        // A second use on a lit blade starts using the item. Held for 10 ticks it counts as
        // blocking, and a release after that leaves the blade lit.
        use(player);
        HOST.tick(10);
        assertTrue(LightsaberItem.isBlocking(player));
        player.releaseUsingItem();
        assertTrue(LightsaberItem.isIgnited(stack));

        // Released after only 3 ticks, the same use is a tap, and a tap retracts the blade with a
        // single retract sound.
        use(player);
        HOST.tick(3);
        player.releaseUsingItem();
        assertFalse(Lightsaber.stateOf(stack).ignited());
        assertEquals(1, sounds(player, Lightsaber.RETRACT));

        // A saber in flight is neither lit nor toggled by a click.
        stack.set(Lightsaber.SABER_STATE.get(), Lightsaber.stateOf(stack).withThrown(true));
        use(player);
        assertFalse(Lightsaber.stateOf(stack).ignited());
    }

    @Test
    void bladeExtendsArmsTheHandAndStaleThrownFlagsClear() {
        ServerPlayer player = player(LightsaberItem.of(HiltStyle.STAFF, SaberColor.PURPLE));
        ItemStack stack = player.getMainHandItem();
        // The base attack damage is 1.0 while the saber is unlit.
        assertEquals(1.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        use(player);
        HOST.tick(2);
        // Two ticks after ignition the blade reads 0.4, which is 2/5, so extension takes 5 ticks
        // and reads 1 from the fifth tick on.
        assertEquals(0.4f, Lightsaber.stateOf(stack).extension(LEVEL.getGameTime()), 1e-6);
        HOST.tick(3);
        assertEquals(1f, Lightsaber.stateOf(stack).extension(LEVEL.getGameTime()));
        // Fully extended, the lit blade adds 11 to the base 1, giving 12, and sets attack speed to
        // 1.8.
        assertEquals(12.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        assertEquals(1.8, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);

        MutableComponent name = (MutableComponent) stack.getItem().getName(stack);
        // The name is a translatable key whose two arguments are the hilt key and the colour key,
        // in that order.
        assertEquals("item.lightsaber.lightsaber.full", name.text());
        assertEquals(List.of("lightsaber.hilt.staff", "lightsaber.color.purple"),
                Arrays.stream(name.args()).map(arg -> ((Component) arg).getString()).toList());

        // Two lit stacks are left marked as thrown, one in inventory slot 5 and one dropped two
        // blocks away as an item entity. A single tick must clear the flag on both.
        ItemStack kept = saber(true), dropped = saber(true);
        for (ItemStack stale : List.of(kept, dropped)) {
            stale.set(Lightsaber.SABER_STATE.get(), Lightsaber.stateOf(stale).withThrown(true));
        }
        player.getInventory().setItem(5, kept);
        LEVEL.addFreshEntity(new ItemEntity(LEVEL, player.getX() + 2, 64, player.getZ(), dropped));
        HOST.tick(1);
        assertFalse(Lightsaber.stateOf(kept).thrown());
        assertFalse(Lightsaber.stateOf(dropped).thrown());
    }

    @Test
    void litBladeCutsFastAndLeavesEmbers() {
        ServerPlayer player = player(saber(true));
        ItemStack lit = player.getMainHandItem(), cold = saber(false);
        BlockState stone = Blocks.STONE.defaultBlockState();
        // A lit blade mines stone at speed 45 against 1 for a cold one, while light blocks and air
        // stay at 1 even when lit.
        assertEquals(45f, lit.getItem().getDestroySpeed(lit, stone));
        assertEquals(1f, cold.getItem().getDestroySpeed(cold, stone));
        assertEquals(1f, lit.getItem().getDestroySpeed(lit, Blocks.LIGHT.defaultBlockState()));
        assertEquals(1f, lit.getItem().getDestroySpeed(lit, Blocks.AIR.defaultBlockState()));

        BlockPos pos = player.blockPosition().offset(0, 2, 2);
        LEVEL.setBlock(pos, stone, 3);
        // Breaking a block with the lit blade sends the player one CutPayload carrying the broken
        // position.
        assertTrue(player.gameMode.destroyBlock(pos));
        assertTrue(LEVEL.getBlockState(pos).isAir());
        assertEquals(List.of(new SaberCutting.CutPayload(pos)), sent(player, SaberCutting.CutPayload.class));

        player.setItemInHand(InteractionHand.MAIN_HAND, cold);
        LEVEL.setBlock(pos, stone, 3);
        assertTrue(player.gameMode.destroyBlock(pos));
        // Breaking with the cold blade adds no payload, so the count stays at the one from the lit
        // break.
        assertEquals(1, sent(player, SaberCutting.CutPayload.class).size());
    }

    @Test
    void litBladeStrikingABlockClashesFlashesAndScorches() {
        ServerPlayer player = player(saber(true));
        // The block sits two blocks ahead at eye height, so its NORTH face, the side at lower z,
        // faces the player.
        BlockPos pos = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ() + 2);
        LEVEL.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, Direction.NORTH, LeftClickBlock.Action.START));
        // The face point is the centre of the north face, moved 0.05 out toward the player. Both
        // the clash sound and the flash must land exactly there.
        Vec3 face = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() - 0.05);
        assertTrue(LEVEL.playedSounds.stream().anyMatch(s -> s.sound() == Lightsaber.CLASH.get()
                && face.distanceToSqr(new Vec3(s.x(), s.y(), s.z())) < 1e-9));
        ServerLevel.SentParticle flash = LEVEL.sentParticles.getLast();
        // The flash colour is the saber's RGB with the alpha byte set to full.
        assertEquals(0xFF000000 | SaberColor.GREEN.rgb(), ((ColorParticleOption) flash.particle()).color());
        assertEquals(face, new Vec3(flash.x(), flash.y(), flash.z()));
        ScorchPayload scorch = sent(player, ScorchPayload.class).getFirst();
        assertEquals(pos, scorch.block());
        assertEquals(Direction.NORTH, scorch.face());
        assertTrue(scorch.slash());
        // tilt folds the slash angle into 0 to 90, so either diagonal passes, and it must lie
        // between 25 and 65 degrees.
        float tilt = Math.min(scorch.angle(), 180 - scorch.angle());
        assertTrue(tilt >= 25 && tilt <= 65, "angle " + scorch.angle());

        // Releasing the click, or a cold blade, does nothing.
        NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, Direction.NORTH, LeftClickBlock.Action.STOP));
        player.setItemInHand(InteractionHand.MAIN_HAND, saber(false));
        NeoForge.EVENT_BUS.post(new LeftClickBlock(player, pos, Direction.NORTH, LeftClickBlock.Action.START));
        // Both counts stay at 1: neither the STOP click nor the cold blade's START produced
        // another scorch or clash.
        assertEquals(1, sent(player, ScorchPayload.class).size());
        assertEquals(1, sounds(player, Lightsaber.CLASH));
    }

    @Test
    void raisedGuardParriesFromTheFrontForForceAndBreaksWithout() {
        ServerPlayer player = player(saber(true));
        // A use on a lit saber raises the guard at once, so no tick is needed before the hits.
        use(player);
        Jawa front = new Jawa(TatooineCreatures.JAWA.get(), LEVEL), behind = new Jawa(TatooineCreatures.JAWA.get(), LEVEL);
        // Yaw 180 turns the front jawa toward -z so it faces the player; the second jawa stands
        // behind the player at lower z.
        front.snapTo(player.getX(), 64, player.getZ() + 1.5, 180, 0);
        behind.snapTo(player.getX(), 64, player.getZ() - 1.5, 0, 0);
        // A jawa hits for the default attack damage, 2: the parry costs 8 + 1.5 x 2.
        assertFalse(front.doHurtTarget(LEVEL, player));
        assertEquals(20f, player.getHealth());
        // The expected 89 is 100 less the 11 that the parry costs, and health stays at 20.
        assertEquals(89f, TheForce.amount(player), 1e-4);
        assertEquals(List.of(new ParryPayload(player.getId(), 1)), sent(player, ParryPayload.class));
        // The parried attacker is thrown back away from the player, along +z.
        assertTrue(front.getDeltaMovement().z > 0.2, front.getDeltaMovement().toString());

        // From behind, the guard does not apply and the full 2 damage lands.
        assertTrue(behind.doHurtTarget(LEVEL, player));
        assertEquals(18f, player.getHealth());

        // Clearing invulnerableTime lets the next hit land right after the previous one.
        player.invulnerableTime = 0;
        // With 5 Force, less than the 11 a parry costs, the guard breaks. The hit lands, the use
        // stops, the item goes on cooldown, the player is pushed back along -z and an overlay
        // message reports the break.
        player.setData(TheForce.FORCE, new ForceData(5));
        assertTrue(front.doHurtTarget(LEVEL, player));
        assertEquals(17f, player.getHealth());
        assertFalse(player.isUsingItem());
        assertTrue(player.getCooldowns().isOnCooldown(player.getMainHandItem()));
        assertTrue(player.getDeltaMovement().z < -0.5, player.getDeltaMovement().toString());
        assertTrue(player.overlayMessages.stream().anyMatch(m -> m.getString().equals("lightsaber.block.broken")));
    }

    @Test
    void litBladeDeflectsABoltAlongTheLookUnlessTheBackIsTurned() {
        double x = spot();
        ServerPlayer facing = player(x, 0.5, saber(true)), turned = player(x + 20, 0.5, saber(true));
        // Pitch -20 tilts this player's look upward, so a bolt sent along the look climbs instead
        // of retracing its path.
        facing.snapTo(facing.getX(), 64, 0.5, 0, -20);
        // Yaw 180 faces -z, which turns this player's back to a bolt coming from +z.
        turned.snapTo(turned.getX(), 64, 0.5, 180, 0);
        Jawa shooter = new Jawa(TatooineCreatures.JAWA.get(), LEVEL);
        BlasterBolt[] bolts = new BlasterBolt[2];
        for (int i = 0; i < 2; i++) {
            Vec3 from = new Vec3(x + 20 * i, 65.2, 7.5);
            // Each bolt starts 7 blocks in front of its player's spot, at z 7.5, and flies along
            // -z straight at it, owned by the jawa.
            bolts[i] = new BlasterBolt(LEVEL, shooter, from, new Vec3(0, 0, -1), BlasterType.F11D, false);
            LEVEL.addFreshEntity(bolts[i]);
        }
        HOST.tick(3);
        // A deflected bolt takes the defender as its owner, gains the deflected tag, and leaves at
        // bolt speed along the defender's look.
        assertSame(facing, bolts[0].getOwner());
        assertTrue(bolts[0].entityTags().contains("lightsaber.deflected"));
        Vec3 expected = facing.getLookAngle().scale(BlasterBolt.SPEED);
        assertTrue(bolts[0].getDeltaMovement().distanceTo(expected) < 1e-6, bolts[0].getDeltaMovement().toString());
        assertEquals(20f, facing.getHealth());
        // The deflection costs no health and leaves 97 Force, 3 below 100.
        assertEquals(97f, TheForce.amount(facing), 1e-4);

        // The bolt aimed at the turned player keeps the jawa as its owner and wounds that player.
        assertSame(shooter, bolts[1].getOwner());
        assertTrue(turned.getHealth() < 20f);
    }

    @Test
    void vanillaMeleeIsCancelledWhileLitAndEveryAttackWhileBlocking() {
        ServerPlayer player = player(saber(false));
        Jawa jawa = new Jawa(TatooineCreatures.JAWA.get(), LEVEL);
        ItemEntity item = new ItemEntity(LEVEL, player.getX(), 64, player.getZ() + 1, new ItemStack(Lightsaber.SCRAP.get()));
        // With a cold saber the vanilla attack goes ahead. Once lit, an attack on the jawa is
        // cancelled but one on the item entity is not; after the second use raises the guard, the
        // attack on the item is cancelled too.
        assertFalse(attackCancelled(player, jawa));
        use(player);
        assertTrue(attackCancelled(player, jawa));
        assertFalse(attackCancelled(player, item));
        use(player);
        assertTrue(attackCancelled(player, item));
    }

    private static boolean attackCancelled(ServerPlayer player, Entity target) {
        // Posts the event on the NeoForge bus and reports whether a listener cancelled it; no
        // damage is applied here.
        return NeoForge.EVENT_BUS.post(new AttackEntityEvent(player, target)).isCanceled();
    }

    @Test
    void strikePayloadSweepsTheBladeThroughAMobOncePerPass() {
        double x = spot();
        // The bantha ticks before the player, so its motion right after the hit is the knockback.
        Bantha bantha = spawn(new Bantha(TatooineCreatures.BANTHA.get(), LEVEL), x, 2.6);
        ServerPlayer player = player(x, 0.5, saber(false));
        // A strike payload while holding a cold saber starts nothing.
        PayloadRegistrar.receiveOnServer(player, new SaberStrikes.StrikePayload(0, 0, -1));
        assertFalse(SaberStrikes.isStriking(player));
        player.setItemInHand(InteractionHand.MAIN_HAND, saber(true));
        // Steps 1, 3 and -1 are each refused when no strike is running, while step 0 below is
        // accepted.
        for (int step : new int[] {1, 3, -1}) {
            PayloadRegistrar.receiveOnServer(player, new SaberStrikes.StrikePayload(step, 0, -1));
            assertFalse(SaberStrikes.isStriking(player), "step " + step);
        }
        PayloadRegistrar.receiveOnServer(player, new SaberStrikes.StrikePayload(0, 0, -1));
        assertTrue(SaberStrikes.isStriking(player));
        HOST.tick(1);
        // Attack damage 1 + 11 from the lit blade, times the step's power 1.0.
        assertEquals(28f, bantha.getHealth());
        assertTrue(bantha.getDeltaMovement().z > 0.2, bantha.getDeltaMovement().toString());
        // Five more ticks in the same pass leave health at 28, because the blade hits a given mob
        // once per strike.
        HOST.tick(5);
        assertEquals(28f, bantha.getHealth());
        // An advance that is not a number counts as none: the strike starts now and runs its window.
        HOST.tick(20);
        PayloadRegistrar.receiveOnServer(player, new SaberStrikes.StrikePayload(0, Float.NaN, -1));
        assertTrue(SaberStrikes.isStriking(player));
        // Discarding removes the bantha from the shared level.
        bantha.discard();
    }

    @Test
    void mobApiChainsStepsAndStrikesAPlayer() {
        double x = spot();
        ServerPlayer victim = player(x, 1.5, ItemStack.EMPTY);
        // Kept out of the level's list so its own duel goal does not drive it: the test does.
        SithAssassin sith = new SithAssassin(Lightsaber.SITH_ASSASSIN.get(), LEVEL);
        sith.snapTo(x, 64, 0, 0, 0);
        // With yaw and body rotation both at 0 the mob faces +z, toward the victim 1.5 blocks
        // ahead.
        sith.yBodyRot = 0;
        sith.setItemSlot(EquipmentSlot.MAINHAND, saber(true));
        sith.setTarget(victim);
        // Before any strike the next step is 0, and beginMob tells the victim through a
        // RemoteStrikePayload carrying the mob's id and the step.
        assertEquals(0, SaberStrikes.nextStep(sith));
        SaberStrikes.beginMob(sith, 0);
        assertEquals(List.of(new SaberStrikes.RemoteStrikePayload(sith.getId(), 0)), sent(victim, SaberStrikes.RemoteStrikePayload.class));
        // While a strike runs, nextStep reports -1.
        assertEquals(-1, SaberStrikes.nextStep(sith));
        // Each pass ticks the host and then calls SaberStrikes.tick by hand, because this mob is
        // not in the level's list; the strike stays active through exactly these five calls.
        for (int tick = 0; tick < 5; tick++) {
            assertTrue(SaberStrikes.isStriking(sith));
            HOST.tick(1);
            SaberStrikes.tick(sith);
        }
        // The Sith's base attack damage 4, times power 1.0, once.
        assertEquals(16f, victim.getHealth());
        assertFalse(SaberStrikes.isStriking(sith));
        // Right after the strike the chain offers step 1, and three ticks later it has gone back
        // to 0.
        assertEquals(1, SaberStrikes.nextStep(sith));
        HOST.tick(3);
        assertEquals(0, SaberStrikes.nextStep(sith));
    }

    @Test
    void thrownSaberHitsFliesHomeAndIsCaught() {
        double x = spot();
        ServerPlayer player = player(x, 0.5, saber(false));
        Bantha bantha = spawn(new Bantha(TatooineCreatures.BANTHA.get(), LEVEL), x, 6.5);
        // A throw with a cold saber does nothing. The next throw, with a lit saber but only 10
        // Force, also spawns nothing and leaves the thrown flag unset.
        PayloadRegistrar.receiveOnServer(player, ThrowSaberPayload.INSTANCE);
        player.setItemInHand(InteractionHand.MAIN_HAND, saber(true));
        ItemStack stack = player.getMainHandItem();
        player.setData(TheForce.FORCE, new ForceData(10));
        PayloadRegistrar.receiveOnServer(player, ThrowSaberPayload.INSTANCE);
        assertTrue(flying(player).isEmpty());
        assertFalse(Lightsaber.stateOf(stack).thrown());

        player.setData(TheForce.FORCE, ForceData.FULL);
        PayloadRegistrar.receiveOnServer(player, ThrowSaberPayload.INSTANCE);
        // With full Force, one ThrownSaber spawns, the stack is flagged as thrown and 15 Force is
        // spent, leaving 85.
        assertEquals(1, flying(player).size());
        assertTrue(Lightsaber.stateOf(stack).thrown());
        assertEquals(85f, TheForce.amount(player));
        assertEquals(1, sounds(player, Lightsaber.THROW));
        // Ticks until the flying saber is gone, capped at 40 ticks so that a saber which never
        // returns fails the assertions instead of looping forever.
        for (int tick = 0; tick < 40 && !flying(player).isEmpty(); tick++) HOST.tick(1);
        assertTrue(flying(player).isEmpty());
        // After the catch the stack is on cooldown, its thrown flag is cleared and the blade is
        // still lit, and the bantha six blocks ahead has been cut down to 30 health.
        assertTrue(player.getCooldowns().isOnCooldown(stack));
        assertEquals(30f, bantha.getHealth());
        assertFalse(Lightsaber.stateOf(stack).thrown());
        assertTrue(LightsaberItem.isIgnited(stack));
        bantha.discard();
    }

    private static List<ThrownSaber> flying(ServerPlayer player) {
        // Counts any ThrownSaber within 30 blocks as this player's, since spot() keeps every other
        // test's entities far away.
        return LEVEL.getEntitiesOfClass(ThrownSaber.class, player.getBoundingBox().inflate(30));
    }

    @Test
    void litSaberLightsTheHeadAndTheLightFollowsAndGoes() {
        ServerPlayer player = player(saber(true));
        // Two ticks are enough for a level-14 light block to appear in the block holding the eye
        // position.
        HOST.tick(2);
        BlockPos head = BlockPos.containing(player.getEyePosition());
        assertSame(Blocks.LIGHT, LEVEL.getBlockState(head).getBlock());
        assertEquals(14, LEVEL.getBlockState(head).getValue(LightBlock.LEVEL));
        // After a 3-block move along x, the old light block reverts to air and the block at the
        // new eye position lights up.
        player.setPos(player.getX() + 3, player.getY(), player.getZ());
        HOST.tick(2);
        BlockPos moved = BlockPos.containing(player.getEyePosition());
        assertTrue(LEVEL.getBlockState(head).isAir());
        assertSame(Blocks.LIGHT, LEVEL.getBlockState(moved).getBlock());
        // Emptying the hand removes the remaining light within two ticks.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        HOST.tick(2);
        assertTrue(LEVEL.getBlockState(moved).isAir());
    }

    @Test
    void outfitsGiveTheirTierArmourInTheChestSlot() {
        ServerPlayer player = player(ItemStack.EMPTY);
        Set<Outfit> plate = EnumSet.of(Outfit.STORMTROOPER, Outfit.JEDI_GENERAL, Outfit.JEDI_SENTINEL,
                Outfit.SITH_WARRIOR, Outfit.SITH_MARAUDER);
        Set<Outfit> heavy = EnumSet.of(Outfit.SITH_LORD, Outfit.SITH_JUGGERNAUT);
        // For each outfit in the chest slot, armour and toughness are 18 and 2 for the heavy set,
        // 15 and 1 for plate, and 9 and 0 for every other outfit.
        for (Outfit outfit : Outfit.values()) {
            player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(outfit.item()));
            assertSame(outfit, Outfit.wornBy(player));
            assertEquals(heavy.contains(outfit) ? 18 : plate.contains(outfit) ? 15 : 9, player.getAttributeValue(Attributes.ARMOR));
            assertEquals(heavy.contains(outfit) ? 2 : plate.contains(outfit) ? 1 : 0,
                    player.getAttributeValue(Attributes.ARMOR_TOUGHNESS), outfit.id());
        }
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // An outfit item held in the main hand counts as not worn and gives no armour.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Outfit.TUSKEN.item()));
        assertNull(Outfit.wornBy(player));
        assertEquals(0, player.getAttributeValue(Attributes.ARMOR));
    }
}
