package com.lanverex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanverex.HiltStyle;
import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.Outfit;
import com.lanverex.SaberColor;
import com.lanverex.SaberStrikes;
import com.lanverex.ThrowSaberPayload;
import com.lanverex.ThrownSaber;
import com.lanverex.blaster.BlasterBolt;
import com.lanverex.enemy.SithAssassin;
import com.lanverex.enemy.Stormtrooper;
import com.lanverex.example.Example;
import com.lanverex.ship.ProtonTorpedo;
import com.lanverex.ship.ShipFirePayload;
import com.lanverex.ship.XWing;
import com.lanverex.tatooine.Bantha;
import com.lanverex.tatooine.Jawa;
import com.lanverex.tatooine.TatooineCreatures;
import com.lanverex.tatooine.TuskenRaider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Submit;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** C4 and C5: the mod's entities and the player drawn from the client level through their renderers. */
class EntityDrawingJobsTest {
    private static final Example HOST = Example.start();
    private static final ServerLevel LEVEL = HOST.player.level();
    /**
     * Every outfit piece (armour, robes, garb) is drawn with this one render type, so tests count
     * outfit pieces by it.
     */
    private static final RenderType OUTFIT = RenderTypes.entitySolid(Lightsaber.id("textures/entity/outfit_materials.png"));
    private static final RenderType CORE = SaberPipelines.BLADE_CORE_TYPE, GLOW = SaberPipelines.BLADE_GLOW_TYPE;

    static {
        // A world some ticks old: new blasters are stamped at 0 and fire once their interval has passed.
        HOST.tick(20);
    }

    /** The client level's copy of a server entity (mirrored by the last tick). */
    @SuppressWarnings("unchecked")
    static <E extends Entity> E seen(Entity original) {
        // The message names the entity when the client has no copy of it.
        return (E) Objects.requireNonNull(HOST.client.level.getEntity(original.getId()), original + " not on the client");
    }

    record Drawn<S extends EntityRenderState>(S state, List<Submit> submits) {
        List<RenderType> types() {
            // The render type of each submit, in submit order.
            return ItemDrawingJobsTest.types(submits);
        }

        List<Submit> of(RenderType type) {
            return submits.stream().filter(s -> s.renderType().equals(type)).toList();
        }

        List<VertexConsumer.Vertex> vertices(int submit) {
            // The vertices recorded for one submit, indexed in submit order.
            return submits.get(submit).buffer().vertices;
        }
    }

    /** Draws the entity as the level renderer does, at the start of the tick and seen from there. */
    static <S extends EntityRenderState> Drawn<S> draw(Entity entity) {
        CameraRenderState camera = new CameraRenderState();
        // At partial tick 0 the entity is drawn at its previous position, so putting the camera
        // there leaves no offset between them.
        camera.pos = new Vec3(entity.xo, entity.yo, entity.zo);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        return new Drawn<>(HOST.entityRenderers.submit(entity, 0F, new PoseStack(), collector, camera), collector.submits);
    }

    /**
     * The cast fails for an entity whose renderer is not a LivingEntityRenderer.
     */
    static <M> M model(Entity entity) {
        @SuppressWarnings("unchecked")
        M model = (M) ((LivingEntityRenderer<?, ?, ?>) HOST.entityRenderers.getRenderer(entity)).getModel();
        return model;
    }

    static ServerPlayer player(String name, int x) {
        floor(x);
        ServerPlayer player = new ServerPlayer(LEVEL, name);
        // Stands on the stone floor laid at y 100.
        player.snapTo(x + 0.5, 101, 0.5, 0, 0);
        HOST.server.addPlayer(player);
        return player;
    }

    static void floor(int x) {
        // A 13 by 13 floor: i % 13 and i / 13 each run from 0 to 12, less 6, so from -6 to 6
        // around (x, 0).
        for (int i = 0; i < 169; i++) stone(new BlockPos(x - 6 + i % 13, 100, i / 13 - 6));
    }

    static void stone(BlockPos at) {
        // Flag 3 updates neighbours and sends the change to clients.
        LEVEL.setBlock(at, Blocks.STONE.defaultBlockState(), 3);
    }

    static <E extends Entity> E spawn(EntityType<E> type, int x) {
        floor(x);
        // Spawned on the floor, one block above the stone.
        return type.spawn(LEVEL, new BlockPos(x, 101, 0), EntitySpawnReason.COMMAND);
    }

    static <E extends Entity> E near(Class<E> type, Entity entity) {
        // getFirst throws when no entity of the type lies within 8 blocks.
        return LEVEL.getEntitiesOfClass(type, entity.getBoundingBox().inflate(8)).getFirst();
    }

    static Vector3f bladeAxis(Drawn<?> saber) {
        // Submit 0 is the hilt and submit 1 the blade core; the blade runs along the core's +Y.
        return saber.submits().get(1).pose().pose().transformDirection(new Vector3f(0, 1, 0)).normalize();
    }

    static Vector3f at(VertexConsumer.Vertex v) {
        return new Vector3f(v.x, v.y, v.z);
    }

    static Vec3 normal(VertexConsumer.Vertex v) {
        return new Vec3(v.normalX, v.normalY, v.normalZ);
    }

    /** Vertices of one limb of an outfit file (armor/<id>.json, keys "group/limb", nine floats a vertex). */
    static int outfitVertices(Outfit outfit, String limb) {
        return ItemDrawingJobsTest.json("armor/" + outfit.id() + ".json").entrySet().stream()
                .filter(e -> e.getKey().endsWith("/" + limb)).mapToInt(e -> e.getValue().getAsJsonArray().size() / 9).sum();
    }

    @Test
    void aBlasterBoltDrawsAGlowAlongItsHeadingAStunBoltRingsAndASpentBoltNothing() {
        // Each test works at its own x (40000 to 46000), so the entities of one test do not turn
        // up in another's searches.
        ServerPlayer shooter = player("BoltShooter", 40000);
        ItemStack blaster = new ItemStack(Lightsaber.DC15.get());
        shooter.setItemInHand(InteractionHand.MAIN_HAND, blaster);
        blaster.getItem().use(LEVEL, shooter, InteractionHand.MAIN_HAND);
        BlasterBolt bolt = near(BlasterBolt.class, shooter);
        // The tick that puts a copy of the bolt on the client.
        HOST.tick(1);
        // One glow capsule (3 bands of 8 facets) in the bolt's colour, its axis (the normals) along the flight.
        Drawn<?> drawn = draw(seen(bolt));
        assertEquals(List.of(GLOW), drawn.types());
        // 3 bands x 8 facets x 4 vertices = 96.
        assertEquals(96, drawn.vertices(0).size());
        // Only the RGB is compared; the alpha is masked off on both sides.
        assertEquals(bolt.color() & 0xFFFFFF, drawn.vertices(0).getFirst().color & 0xFFFFFF);
        assertEquals(0, bolt.getDeltaMovement().normalize().distanceTo(normal(drawn.vertices(0).getFirst())), 1e-3);
        // The copy came with its owner: the first frame draws the bolt from the gun model's muzzle, 0.55 + 1.45 x 0.5
        // ahead of the shooter's eyes, not where it left the gun (0.85 ahead).
        assertEquals(0, new Vector3f(0, 0, 0.425f).distance(((BlasterBoltRenderer.State) drawn.state()).shift), 1e-6);

        // Sneak-use switches to stun: the next bolt draws three rings of 14 glowing segments, each ring fainter.
        shooter.setShiftKeyDown(true);
        blaster.getItem().use(LEVEL, shooter, InteractionHand.MAIN_HAND);
        shooter.setShiftKeyDown(false);
        // Waits out the fire interval before the next use.
        HOST.tick(8);
        blaster.getItem().use(LEVEL, shooter, InteractionHand.MAIN_HAND);
        BlasterBolt stun = near(BlasterBolt.class, shooter);
        HOST.tick(1);
        List<VertexConsumer.Vertex> rings = draw(seen(stun)).vertices(0);
        // 3 rings x 14 segments x 96 vertices = 4032.
        assertEquals(3 * 14 * 96, rings.size());
        // The alpha of each ring's first vertex: 255, 210, then 165.
        for (int ring = 0; ring < 3; ring++) assertEquals(255 - 45 * ring, rings.get(ring * 14 * 96).color >>> 24);

        // A bolt whose client copy has reached a wall is spent and draws nothing.
        for (int i = 0; i < 25; i++) stone(new BlockPos(39998 + i % 5, 100 + i / 5, 14));
        HOST.tick(8);
        blaster.getItem().use(LEVEL, shooter, InteractionHand.MAIN_HAND);
        BlasterBolt stopped = near(BlasterBolt.class, shooter);
        HOST.tick(1);
        BlasterBolt copy = seen(stopped);
        // Gives the client copy at most 10 ticks to reach the wall.
        for (int i = 0; i < 10 && !copy.spent(); i++) HOST.tick(1);
        assertTrue(copy.spent());
        assertTrue(draw(copy).submits().isEmpty());
        shooter.discard();
    }

    @Test
    void aThrownSaberDrawsItsLitBladeSpinningAsATiltedDiscWhileTheHeldViewsSkipIt() {
        ServerPlayer thrower = player("SaberThrower", 41000);
        ItemStack saber = LightsaberItem.of(HiltStyle.VETERAN, SaberColor.GREEN);
        thrower.setItemInHand(InteractionHand.MAIN_HAND, saber);
        saber.getItem().use(LEVEL, thrower, InteractionHand.MAIN_HAND);
        HOST.tick(6);
        // Hands the server the throw payload, as a key press on the client would send it.
        PayloadRegistrar.receiveOnServer(thrower, ThrowSaberPayload.INSTANCE);
        ThrownSaber thrown = near(ThrownSaber.class, thrower);
        HOST.tick(1);
        ThrownSaber copy = seen(thrown);
        Drawn<?> drawn = draw(copy);
        assertEquals(List.of(RenderTypes.entitySolid(Lightsaber.id("textures/entity/hilt_veteran.png")), CORE, GLOW,
                SaberPipelines.BLADE_TRAIL_TYPE), drawn.types());
        // The core colour is the saber colour mixed 65 percent of the way to white.
        assertEquals(ItemDrawingJobsTest.mixToWhite(SaberColor.GREEN.rgb(), 0.65f), drawn.vertices(1).getFirst().color);
        // The blade lies in the disc tilted 20 degrees about the flight's side axis, and turns 54 degrees a tick.
        Vector3f disc = new Vector3f(0, 1, 0).rotateZ((float) Math.toRadians(20))
                .rotateY((float) Math.toRadians(-copy.getYRot()));
        Vector3f blade = bladeAxis(drawn);
        assertEquals(0, blade.dot(disc), 1e-4);
        HOST.tick(1);
        // One tick turns the blade through 54 degrees.
        assertEquals(54, Math.toDegrees(blade.angle(bladeAxis(draw(copy)))), 0.1);
        // The thrower's stack is flagged thrown: held it draws nothing, in the slot it still shows.
        assertTrue(ItemDrawingJobsTest.draw(thrower.getMainHandItem(), "thirdperson_righthand", new PoseStack()).isEmpty());
        assertFalse(ItemDrawingJobsTest.draw(thrower.getMainHandItem(), "gui", new PoseStack()).isEmpty());
        thrown.discard();
        thrower.discard();
    }

    @Test
    void theXWingDrawsThePartsOfItsFileOpensItsFoilsAndLightsItsEnginesWhenFlownAndItsTorpedoGlows() {
        JsonObject file = ItemDrawingJobsTest.json("ships/xwing.json");
        JsonArray parts = file.getAsJsonArray("parts");
        ServerPlayer pilot = player("XWingPilot", 42000);
        XWing ship = new XWing(Lightsaber.XWING.get(), LEVEL);
        ship.snapTo(42000.5, 112, 0.5, 0, 0);
        LEVEL.addFreshEntity(ship);
        HOST.tick(1);
        XWing copy = seen(ship);
        // Parked: each part of the file with its mesh and texture, no engine flames.
        Drawn<?> parked = draw(copy);
        // Every part of the ship is drawn with the file's single texture.
        RenderType hull = RenderTypes.entityCutout(Identifier.parse(file.get("texture").getAsString()));
        assertEquals(Collections.nCopies(parts.size(), hull), parked.types());
        for (int i = 0; i < parts.size(); i++) {
            // The mesh takes eight floats a vertex.
            assertEquals(parts.get(i).getAsJsonObject().getAsJsonArray("mesh").size() / 8, parked.vertices(i).size());
        }
        // Boarded in the air: the foils open over 21 ticks (the anchored panels turn, the rest stays), four engine flames.
        ship.interact(pilot, InteractionHand.MAIN_HAND, ship.position());
        // Twenty-five ticks cover the 21 that the foils take to open.
        HOST.tick(25);
        assertEquals(1, copy.foils(0));
        Drawn<?> flying = draw(copy);
        for (int i = 0; i < parts.size(); i++) {
            boolean turned = at(parked.vertices(i).getFirst()).distance(at(flying.vertices(i).getFirst())) > 1e-3;
            // Only the parts that have an anchor move; all the others keep their first vertex
            // where it was.
            assertEquals(parts.get(i).getAsJsonObject().has("anchor"), turned, "part " + i);
        }
        List<VertexConsumer.Vertex> flames = flying.of(GLOW).getFirst().buffer().vertices;
        assertEquals(4 * 96, flames.size());
        // The flame alpha is 150 + 105 x thrust, which gives 255 at full thrust, over a fixed
        // blue.
        assertEquals((int) (150 + 105 * copy.thrust(0)) << 24 | 0x3A8CFF, flames.getFirst().color);

        // Its proton torpedo: one magenta glow capsule along its flight.
        PayloadRegistrar.receiveOnServer(pilot, new ShipFirePayload(true));
        ProtonTorpedo torpedo = near(ProtonTorpedo.class, ship);
        HOST.tick(2);
        ProtonTorpedo flight = seen(torpedo);
        Drawn<?> glow = draw(flight);
        assertEquals(List.of(GLOW), glow.types());
        assertEquals(0xFFFF4FB0, glow.vertices(0).getFirst().color);
        // The torpedo's heading is taken from its own last move on the client.
        Vec3 along = flight.position().subtract(flight.xo, flight.yo, flight.zo).normalize();
        assertEquals(0, along.distanceTo(normal(glow.vertices(0).getFirst())), 1e-3);
        for (Entity entity : List.of(torpedo, pilot, ship)) entity.discard();
    }

    @Test
    void theStormtrooperAimsItsBlasterUnderItsArmourAndTheSithGuardsWithItsLitSaberUnderItsRobes() {
        Stormtrooper trooper = spawn(Lightsaber.STORMTROOPER.get(), 43000);
        SithAssassin sith = spawn(Lightsaber.SITH_ASSASSIN.get(), 43020);
        // Eight ticks, by the end of which both mobs hold their weapons in their poses.
        HOST.tick(8);
        // The suit, the F-11D in the bow pose, the six armour pieces of armor/stormtrooper.json.
        Drawn<HumanoidRenderState> drawn = draw(seen(trooper));
        assertEquals(RenderTypes.entityCutout(Lightsaber.id("textures/entity/stormtrooper_suit.png")), drawn.types().getFirst());
        assertSame(HumanoidModel.ArmPose.BOW_AND_ARROW, drawn.state().rightArmPose);
        assertEquals(1, drawn.of(RenderTypes.entityCutout(Lightsaber.id("textures/item/f11d.png"))).size());
        assertEquals(6, drawn.of(OUTFIT).size());
        // The first outfit submit is the head piece, with the vertex count that the outfit file
        // gives the head.
        assertEquals(outfitVertices(Outfit.STORMTROOPER, "head"), drawn.of(OUTFIT).getFirst().buffer().vertices.size());

        // The Sith: its lit red saber in the saber pose, the combat sample on its state turning its body, its robes.
        SithAssassin seen = seen(sith);
        drawn = draw(seen);
        SaberCombat.Sample sample = Objects.requireNonNull(drawn.state().getRenderData(SaberCombat.RENDER_DATA));
        assertSame(SaberArmPose.pose(), drawn.state().rightArmPose);
        // The body turns by the hips weighted by the sample's weight, plus the spin, which is not
        // weighted.
        assertEquals(seen.yBodyRot + sample.values[SaberCombat.HIPS] * sample.weight + sample.values[SaberCombat.SPIN],
                drawn.state().bodyRot, 1e-4);
        List<Submit> cores = drawn.of(CORE);
        // A double-bladed hilt draws two cores.
        assertEquals(HiltModel.of(Lightsaber.stateOf(seen.getMainHandItem()).hilt()).doubleBladed() ? 2 : 1, cores.size());
        assertEquals(ItemDrawingJobsTest.mixToWhite(SaberColor.RED.rgb(), 0.65f), cores.getFirst().buffer().vertices.getFirst().color);
        // The Sith's robes are five pieces.
        assertEquals(5, drawn.of(OUTFIT).size());
        trooper.discard();
        sith.discard();
    }

    @Test
    void theTuskenRaisesItsArmsWhenShoutingTheJawaGlowsItsEyesAndTheBanthaDrawsItsModel() {
        // The prey stands 15 blocks from the Tusken.
        ServerPlayer prey = player("TuskenPrey", 44015);
        TuskenRaider tusken = spawn(TatooineCreatures.TUSKEN_RAIDER.get(), 44000);
        // The fixed seed lets the shout happen by the first tick, where it is asserted.
        tusken.getRandom().setSeed(3);
        Jawa jawa = spawn(TatooineCreatures.JAWA.get(), 44040);
        Bantha bantha = spawn(TatooineCreatures.BANTHA.get(), 44060);
        HOST.tick(1);
        // Shouting: both arms up (about -157 degrees, trembling by 0.12), the head back; the garb of armor/tusken.json.
        assertTrue(tusken.isShouting());
        Drawn<TuskenRenderer.State> drawn = draw(seen(tusken));
        assertTrue(drawn.state().shouting);
        TuskenRenderer.Model model = model(seen(tusken));
        // About -157.6 degrees; the 0.121 tolerance takes in the 0.12 tremble.
        assertEquals(-2.75, model.rightArm.xRot, 0.121);
        assertEquals(-2.75, model.leftArm.xRot, 0.121);
        assertEquals(-0.4, model.head.xRot, 1e-6);
        assertEquals(6, drawn.of(OUTFIT).size());
        // The raised gaffi's shaft (the item's +Y, set after the hand frame's -90 X and 180 Y turns) points level
        // along the body's forward axis.
        List<Quaternionf> turns = new ArrayList<>();
        List<Matrix4f> poses = new ArrayList<>();
        // Records every rotation and the pose right after it, so the hand frame can be found
        // afterwards.
        PoseStack recording = new PoseStack() {
            @Override
            public void mulPose(Quaternionf rotation) {
                super.mulPose(rotation);
                turns.add(new Quaternionf(rotation));
                poses.add(new Matrix4f(last().pose()));
            }
        };
        HOST.entityRenderers.submit(seen(tusken), 0F, recording, new SubmitNodeCollector(), new CameraRenderState());
        // Starts at 2 so that gaffi - 2 is a valid index; the search throws when the two turns
        // never appear.
        int gaffi = 2;
        while (!(turns.get(gaffi - 2).equals(Axis.XP.rotationDegrees(-90F), 1e-6F)
                && turns.get(gaffi - 1).equals(Axis.YP.rotationDegrees(180F), 1e-6F))) gaffi++;
        Vector3f shaft = poses.get(gaffi).transformDirection(new Vector3f(0F, 1F, 0F)).normalize();
        float body = (float) Math.toRadians(drawn.state().bodyRot);
        // Body yaw b faces (-sin b, 0, cos b).
        assertEquals(0, new Vector3f(-(float) Math.sin(body), 0F, (float) Math.cos(body)).distance(shaft), 1e-4);

        // The Jawa: its body at three fifths of a zombie, then the same posed model, full bright, with its eyes.
        Drawn<?> small = draw(seen(jawa));
        assertEquals(List.of(RenderTypes.entityCutout(Lightsaber.id("textures/entity/jawa.png")),
                RenderTypes.eyes(Lightsaber.id("textures/entity/jawa_eyes.png"))), small.types());
        // Three fifths is 0.6.
        assertEquals(0.6f, small.submits().getFirst().pose().pose().getScale(new Vector3f()).x, 1e-5);
        // The eyes pass reuses the same posed model, vertex for vertex.
        assertEquals(small.vertices(0).size(), small.vertices(1).size());
        assertEquals(at(small.vertices(0).getFirst()), at(small.vertices(1).getFirst()));
        assertEquals(EntityRenderer.FULL_BRIGHT, small.vertices(1).getFirst().light);

        // The Bantha: its 21 boxes (body 3, head with fringe 13, four legs, tail), six quads each.
        Drawn<?> big = draw(seen(bantha));
        assertEquals(List.of(RenderTypes.entityCutout(Lightsaber.id("textures/entity/bantha.png"))), big.types());
        // 21 boxes x 6 quads x 4 vertices = 504.
        assertEquals(21 * 24, big.vertices(0).size());
        for (Entity entity : List.of(tusken, jawa, bantha, prey)) entity.discard();
    }

    @Test
    void theFirstPersonSaberHandRaisesTheGuardAndFollowsTheComboWhileTheThirdPersonRigReplacesTheLimbs() {
        LocalPlayer local = HOST.client.player;
        ItemStack saber = LightsaberItem.of(HiltStyle.CLASSIC, SaberColor.BLUE);
        HOST.player.setItemInHand(InteractionHand.MAIN_HAND, saber);
        saber.getItem().use(LEVEL, HOST.player, InteractionHand.MAIN_HAND);
        HOST.tick(12);
        ItemInHandRenderer hands = HOST.client.gameRenderer.itemInHandRenderer;
        // A fully raised hand, so the equip motion adds no offset to the measured placement.
        hands.mainHandHeight = hands.oMainHandHeight = 1F;
        // The finally empties the hand, because the host's player is shared with the other tests.
        try {
            // First person, a held use raises the guard: the hand (0.56, -0.52, -0.72) moves 0.32 in, 0.12 up, 0.08
            // forward, tilting 52 degrees about the grip (0.07, -0.06, -0.02 in the hand).
            saber.getItem().use(LEVEL, HOST.player, InteractionHand.MAIN_HAND);
            HOST.tick(5);
            assertTrue(LightsaberItem.isBlocking(local));
            Matrix4f hand = firstPersonHand();
            // 0.56 - 0.32 + 0.07 = 0.31, -0.52 + 0.12 - 0.06 = -0.46, -0.72 - 0.08 - 0.02 = -0.82;
            // the tilt turns about the grip, so the grip keeps its place.
            assertEquals(0, new Vector3f(0.31F, -0.46F, -0.82F).distance(grip(hand)), 1e-4);
            assertTurn(new Quaternionf().rotationZ((float) Math.toRadians(52)), hand);
            HOST.tick(3);
            HOST.player.releaseUsingItem();
            HOST.tick(5);

            // A click starts a combo (its strike goes to the server): the hand moves and turns with the sample.
            HOST.client.options.keyAttack.setDown(true);
            // One tick with attack down counts as a click.
            HOST.tick(1);
            HOST.client.options.keyAttack.setDown(false);
            HOST.tick(4);
            assertTrue(SaberCombat.isActive(local.getId()));
            assertTrue(SaberStrikes.isStriking(HOST.player));
            hand = firstPersonHand();
            SaberCombat.Sample sample = SaberCombat.sample(local.getId(), 0F);
            Vector3f moved = new Vector3f(sample.hand).mul(sample.weight);
            assertTrue(moved.length() > 0.04F);
            // The rest grip (0.56 + 0.07, -0.52 - 0.06, -0.72 - 0.02) plus the weighted sample.
            assertEquals(0, new Vector3f(0.63F, -0.58F, -0.74F).add(moved).distance(grip(hand)), 1e-4);
            // Slerping from the identity by the weight scales the sample's turn.
            assertTurn(new Quaternionf().slerp(sample.handRotation, sample.weight), hand);

            // Third person: the saber pose, the sample on the state (no vanilla swing), the body turned by the hips
            // (weighted) and the spin; the rig's four tubes (skin and outer layer: 400 vertices) for the shrunk
            // vanilla limbs, the saber at its hand only.
            Drawn<AvatarRenderState> drawn = draw(local);
            assertSame(SaberArmPose.pose(), drawn.state().rightArmPose);
            sample = Objects.requireNonNull(drawn.state().getRenderData(SaberCombat.RENDER_DATA));
            // An attackTime of 0 means the vanilla swing plays no part.
            assertEquals(0, drawn.state().attackTime);
            float turn = sample.values[SaberCombat.HIPS] * sample.weight + sample.values[SaberCombat.SPIN];
            assertEquals(local.yBodyRot + turn, drawn.state().bodyRot, 1e-4);
            // The vanilla limbs are shrunk to almost nothing, so only the rig's tubes show.
            assertTrue(EntityDrawingJobsTest.<PlayerModel>model(local).rightLeg.xScale < 0.001F);
            List<Submit> skin = drawn.of(RenderTypes.entityCutout(drawn.state().skin.body().texturePath()));
            // The vanilla body plus the rig's four tubes.
            assertEquals(5, skin.size());
            for (Submit tube : skin.subList(1, 5)) assertEquals(400, tube.buffer().vertices.size());
            assertEquals(1, drawn.of(CORE).size());
        } finally {
            HOST.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }

    /** The first-person hand holding the main-hand item: its placement, before the item's own framing. */
    static Matrix4f firstPersonHand() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        HOST.client.gameRenderer.itemInHandRenderer.submitHandsWithItems(0F, new PoseStack(), collector, HOST.client.player);
        Matrix4f framing = ItemDrawingJobsTest.draw(HOST.client.player.getMainHandItem(), "firstperson_righthand",
                new PoseStack()).getFirst().pose().pose();
        // Taking the item's own framing back out leaves only the hand's placement.
        return new Matrix4f(collector.submits.getFirst().pose().pose()).mul(framing.invert(new Matrix4f()));
    }

    static Vector3f grip(Matrix4f hand) {
        return hand.transformPosition(new Vector3f(0.07F, -0.06F, -0.02F));
    }

    static void assertTurn(Quaternionf expected, Matrix4f hand) {
        // A quaternion and its negation are the same turn, hence the absolute value.
        assertEquals(1, Math.abs(hand.getNormalizedRotation(new Quaternionf()).dot(expected)), 1e-4);
    }

    @Test
    void anOutfitHidesTheSkinsOuterLayersAndBendsWithTheRigWhileTheSaberGuards() {
        ServerPlayer guard = player("TempleGuard", 45000);
        guard.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Outfit.JEDI_TEMPLE_GUARD.item()));
        ItemStack saber = LightsaberItem.of(HiltStyle.HERITAGE, SaberColor.BLUE);
        guard.setItemInHand(InteractionHand.MAIN_HAND, saber);
        saber.getItem().use(LEVEL, guard, InteractionHand.MAIN_HAND);
        HOST.tick(12);
        // The guard pose through SaberArmPose; the skin's outer layers hidden, the hat too (the hood covers the head);
        // the rig's limbs (200 vertices without the outer layer), each followed by the outfit's limb from
        // armor/jedi_temple_guard.json bent with it, the saber at the rig's hand, then the outfit's head and body.
        Drawn<AvatarRenderState> drawn = draw(seen(guard));
        AvatarRenderState state = drawn.state();
        assertSame(SaberArmPose.pose(), state.rightArmPose);
        assertFalse(state.showJacket || state.showLeftSleeve || state.showRightSleeve || state.showLeftPants
                || state.showRightPants || state.showHat);
        RenderType body = RenderTypes.entityCutout(state.skin.body().texturePath());
        // Two body submits first, then each of the rig's four limbs followed by its outfit limb,
        // then the saber, then the outfit's head and body.
        assertEquals(List.of(body, body, OUTFIT, body, OUTFIT, body, OUTFIT, body, OUTFIT,
                RenderTypes.entitySolid(Lightsaber.id("textures/entity/hilt_heritage.png")), CORE, GLOW,
                SaberPipelines.BLADE_TRAIL_TYPE, OUTFIT, OUTFIT), drawn.types());
        // Without the outer layer each tube has half the 400 vertices.
        for (Submit tube : drawn.of(body).subList(1, 5)) assertEquals(200, tube.buffer().vertices.size());
        assertEquals(outfitVertices(Outfit.JEDI_TEMPLE_GUARD, "body"), drawn.submits().getLast().buffer().vertices.size());
        guard.discard();
    }

    @Test
    void aBlasterIsHeldInTheBowPoseAndAShotSnapsTheFirstPersonHandUp() {
        ServerPlayer gunner = player("BowGunner", 46000);
        gunner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Lightsaber.TROOPER_PISTOL.get()));
        HOST.tick(1);
        Drawn<AvatarRenderState> drawn = draw(seen(gunner));
        assertSame(HumanoidModel.ArmPose.BOW_AND_ARROW, drawn.state().rightArmPose);
        gunner.discard();

        // The local player fires (the client's use): the next client tick raises the lowered hand at once.
        ItemStack blaster = new ItemStack(Lightsaber.TROOPER_PISTOL.get());
        HOST.player.setItemInHand(InteractionHand.MAIN_HAND, blaster);
        ItemInHandRenderer hands = HOST.client.gameRenderer.itemInHandRenderer;
        try {
            HOST.tick(1);
            // Lowers the hand so that a snap up to 1 can be seen.
            hands.mainHandHeight = hands.oMainHandHeight = 0.2F;
            blaster.getItem().use(HOST.client.level, HOST.client.player, InteractionHand.MAIN_HAND);
            HOST.tick(1);
            assertEquals(1F, hands.mainHandHeight);
            assertEquals(1F, hands.oMainHandHeight);
        } finally {
            HOST.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
    }
}
