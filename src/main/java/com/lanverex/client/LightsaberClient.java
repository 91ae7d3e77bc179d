/*
 * Client-side setup for the mod. The constructor binds the thrown-saber appear hook, and event
 * subscribers register item extensions, the outfit layer, render-state modifiers, the throw key,
 * entity renderers, a model layer and special item renderers. Saber poses come from SaberCombat
 * state looked up by entity id. The same state is read by the item arm pose, the first-person hand
 * transform and the avatar render-state modifier, so third-person and first-person views stay in
 * step. Each client tick consumes a blaster shot flagged in BlasterItem.clientUsed and drains
 * throw-key presses, which become ThrowSaberPayload packets to the server.
 */
package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.LightsaberItem;
import com.lanverex.Outfit;
import com.lanverex.ThrowSaberPayload;
import com.lanverex.ThrownSaber;
import com.lanverex.blaster.BlasterItem;
import com.lanverex.tatooine.TatooineCreatures;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.renderstate.AvatarRenderStateModifier;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

import org.joml.Quaternionf;

@Mod(value = "lightsaber", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "lightsaber", value = Dist.CLIENT)
public class LightsaberClient {

    /**
     * The category is registered in registerKeys ahead of THROW_KEY, which is filed under it.
     */
    static final KeyMapping.Category KEY_CATEGORY =
            new KeyMapping.Category(Lightsaber.id("lightsaber"));

    /**
     * Defaults to R; queued presses are drained in onClientTick, not handled by an input event.
     */
    private static final KeyMapping THROW_KEY = new KeyMapping(
            "key.lightsaber.throw", InputConstants.KEY_R, KEY_CATEGORY);

    /**
     * The common ThrownSaber class only holds the hook field, and this client-only constructor
     * fills it with the SaberSounds handler.
     */
    public LightsaberClient() {
        ThrownSaber.clientAppearHook = SaberSounds::onThrownSaberAppear;
    }

    @SubscribeEvent
    static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Blasters are always held in the bow pose.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                return HumanoidModel.ArmPose.BOW_AND_ARROW;
            }
        }, Lightsaber.HEAVY_PISTOL.get(), Lightsaber.ASSAULT_CARBINE.get(),
           Lightsaber.TROOPER_PISTOL.get(), Lightsaber.DC15.get(), Lightsaber.F11D.get());
        // Saber: custom arm pose on the main hand while attacking or guarding;
        // the first-person hand is placed in applyForgeHandTransform.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                // Null leaves the pose to default handling, so the off hand and an idle main hand
                // keep vanilla poses.
                return hand == InteractionHand.MAIN_HAND
                        && (SaberCombat.isActive(entity.getId()) || SaberCombat.isGuarding(entity.getId()))
                                ? SaberArmPose.pose() : null;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player,
                    HumanoidArm arm, ItemStack stack, float partialTick,
                    float equipProcess, float swingProcess) {
                // Only the main hand follows the combat sample and the guard
                // weight (0..1); otherwise the vanilla transform applies.
                final SaberCombat.Sample sample = arm == player.getMainArm() && SaberCombat.isActive(player.getId())
                        ? SaberCombat.sample(player.getId(), partialTick) : null;
                // w is the guard weight; the off hand gets 0, so only the main hand ever takes the
                // guard pose.
                final float w = arm == player.getMainArm() ? SaberCombat.blocking(player.getId(), partialTick) : 0;
                // Neither swinging nor guarding, so false hands this arm back to the vanilla
                // transform.
                if (sample == null && w <= 0) return false;
                // The sign mirrors X offsets and Y/Z rotations for the left arm, e.g. s * 0.56
                // puts the right hand at +0.56 and the left at -0.56.
                final float s = arm == HumanoidArm.RIGHT ? 1f : -1f;
                if (sample == null) {
                    // No combat sample: guard pose blended in by the blocking weight.
                    final boolean staff = Lightsaber.stateOf(stack) != null
                            && HiltModel.of(Lightsaber.stateOf(stack).hilt()).doubleBladed();
                    // equipProcess lowers the hand while the item is being equipped, e.g. 0.5
                    // drops Y from -0.52 to -0.82.
                    poseStack.translate(s * 0.56f, -0.52f + equipProcess * -0.6f, -0.72f);
                    // At w = 1 the hand moves 0.32 toward the centre, up 0.12 and 0.08 further
                    // forward (forward is -Z); at w = 0.5 it moves half as far.
                    poseStack.translate(-s * 0.32f * w, 0.12f * w, -0.08f * w);
                    // Parry: shift and turn the hand with the signed parry amount.
                    final float parry = SaberCombat.parry(player.getId(), partialTick);
                    // pk drives the terms that grow the same way for either parry direction, while
                    // the sign of parry picks the side shift and yaw. E.g. parry -0.5 gives +0.06
                    // X, a 7° downward pitch and -9° yaw.
                    final float pk = Math.abs(parry);
                    poseStack.translate(-0.12f * parry, 0.06f * pk, 0.22f * pk);
                    poseStack.mulPose(Axis.XP.rotationDegrees(-14f * pk));
                    poseStack.mulPose(Axis.YP.rotationDegrees(18f * parry));

                    // Translating to the pivot, rotating, then translating back turns the hand
                    // about a point near the grip instead of the pose origin; the combat branch
                    // uses the same pivot.
                    final float handPivot = s * 0.07f;
                    poseStack.translate(handPivot, -0.06f, -0.02f);
                    // Tilt the blade about the grip; the double-bladed staff tilts further.
                    poseStack.mulPose(Axis.ZP.rotationDegrees(s * (staff ? 88f : 52f) * w));
                    poseStack.translate(-handPivot, 0.06f, 0.02f);
                } else {
                    // Same base placement as the guard branch; the sample's hand offset is then
                    // added, scaled by its weight, with X mirrored by s.
                    poseStack.translate(s * 0.56f, -0.52f + equipProcess * -0.6f, -0.72f);
                    poseStack.translate(
                            s * sample.hand[0] * sample.weight,
                            sample.hand[1] * sample.weight,
                            sample.hand[2] * sample.weight);
                    // Mirror the animator's rotation on the left arm (Y/Z
                    // reflected) and blend it in by the sample weight.
                    final float handPivot = s * 0.07f;
                    // Negating y and z mirrors the rotation across the body's vertical mid-plane;
                    // for the right arm (s = 1) the quaternion passes through unchanged.
                    final Quaternionf target = new Quaternionf(
                            sample.handRotation.x, s * sample.handRotation.y,
                            s * sample.handRotation.z, sample.handRotation.w);
                    poseStack.translate(handPivot, -0.06f, -0.02f);
                    // Slerp from identity by the weight: 0 adds no rotation, 1 applies the full
                    // target, and 0.5 applies half its angle.
                    poseStack.mulPose(new Quaternionf().slerp(target, sample.weight));
                    poseStack.translate(-handPivot, 0.06f, 0.02f);
                }
                // True tells the caller that this transform replaces the vanilla one.
                return true;
            }
        }, Lightsaber.LIGHTSABER.get());
    }

    @SubscribeEvent
    static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Each player skin type has its own renderer, so the outfit layer is added to each; a skin
        // type without a renderer is skipped.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(skin);
            if (renderer != null) renderer.addLayer(new OutfitLayer(renderer));
        }
    }

    @SubscribeEvent
    static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        event.registerEntityModifier(SithRenderer.class, SithRenderer::modify);
        event.registerAvatarEntityModifier(new AvatarRenderStateModifier() {
            @Override
            public <T extends Avatar & ClientAvatarEntity> void accept(T avatar, AvatarRenderState state) {
                // While a combat sample plays: hand it to the layers, cancel the
                // vanilla swing and turn the body with the sample.
                final SaberCombat.Sample s = SaberCombat.sample(avatar.getId(), state.partialTick);
                // The sample is forwarded only when SaberArmPose has a pose; otherwise swing and
                // body rotation stay vanilla.
                if (s != null && SaberArmPose.pose() != null) {
                    state.setRenderData(SaberCombat.RENDER_DATA, s);
                    state.attackTime = 0;
                    // m mirrors the hip and spin turns for left-handed avatars.
                    final float m = avatar.getMainArm() == HumanoidArm.RIGHT ? 1f : -1f;
                    // E.g. HIPS 10, weight 0.5, right-handed: root is 5, so bodyRot gains 5 plus
                    // SPIN and yRot loses 5.
                    final float root = s.values[SaberCombat.HIPS] * s.weight * m;
                    // Adding root to the body and subtracting it from yRot turns the body while
                    // the head keeps its facing; SPIN turns the body only, without weight
                    // scaling.
                    state.bodyRot += root + s.values[SaberCombat.SPIN] * m;
                    state.yRot -= root;
                }
                final Outfit outfit = Outfit.wornBy(avatar);
                // With no outfit worn, the skin layer flags keep their vanilla values.
                if (outfit == null) return;
                // An outfit hides the skin's outer layers; the hat only if it covers the head.
                state.showJacket = false;
                state.showLeftSleeve = false;
                state.showRightSleeve = false;
                state.showLeftPants = false;
                state.showRightPants = false;
                if (outfit.coversHead()) state.showHat = false;
            }
        });
    }

    @SubscribeEvent
    static void registerKeys(RegisterKeyMappingsEvent event) {
        // The category goes in before the mapping that belongs to it.
        event.registerCategory(KEY_CATEGORY);
        event.register(THROW_KEY);
    }

    @SubscribeEvent
    static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type is bound to its renderer constructor; a type listed without a renderer
        // here would have nothing to draw it.
        event.registerEntityRenderer(Lightsaber.THROWN_SABER.get(), ThrownSaberRenderer::new);
        event.registerEntityRenderer(Lightsaber.BLASTER_BOLT.get(), BlasterBoltRenderer::new);
        event.registerEntityRenderer(Lightsaber.XWING.get(), XWingRenderer::new);
        event.registerEntityRenderer(Lightsaber.PROTON_TORPEDO.get(), ProtonTorpedoRenderer::new);
        event.registerEntityRenderer(Lightsaber.STORMTROOPER.get(), StormtrooperRenderer::new);
        event.registerEntityRenderer(Lightsaber.SITH_ASSASSIN.get(), SithRenderer::new);
        event.registerEntityRenderer(TatooineCreatures.TUSKEN_RAIDER.get(), TuskenRenderer::new);
        event.registerEntityRenderer(TatooineCreatures.JAWA.get(), JawaRenderer::new);
        event.registerEntityRenderer(TatooineCreatures.BANTHA.get(), BanthaRenderer::new);
    }

    @SubscribeEvent
    static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BanthaModel.LAYER, BanthaModel::createBodyLayer);
    }

    @SubscribeEvent
    static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft mc = Minecraft.getInstance();
        // No attacks while blocking with the saber.
        if (!event.isAttack() || mc.player == null || !LightsaberItem.isBlocking(mc.player)) return;
        // Turning off the swing and cancelling the event drops the attack input, so neither the
        // hand animation nor the attack happens.
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        // A blaster was fired: snap the firing hand fully raised.
        final InteractionHand fired = BlasterItem.clientUsed;
        if (fired != null) {
            BlasterItem.clientUsed = null;
            ItemInHandRenderer ih = mc.gameRenderer.itemInHandRenderer;
            if (fired == InteractionHand.MAIN_HAND) {
                // Setting both the current and the previous height to 1 makes the frame
                // interpolation yield 1 throughout, so the hand snaps up with no lift animation.
                ih.mainHandHeight = 1f;
                ih.oMainHandHeight = 1f;
            } else {
                ih.offHandHeight = 1f;
                ih.oOffHandHeight = 1f;
            }
        }

        // Throw key: only with an ignited saber in the main hand; the local
        // swing sound is muted before asking the server to throw.
        while (THROW_KEY.consumeClick()) {
            // continue rather than break keeps draining the queued clicks, so ones rejected now
            // are not replayed later.
            if (mc.player == null || !LightsaberItem.isIgnited(mc.player.getMainHandItem())) continue;
            SaberSounds.muteLocalSwing();
            ClientPacketDistributor.sendToServer(ThrowSaberPayload.INSTANCE);
        }
    }

    @SubscribeEvent
    static void registerSpecialRenderers(RegisterSpecialModelRendererEvent event) {
        // Registers each special renderer's codec under a mod id, so item model definitions can
        // select it by that id.
        event.register(Lightsaber.id("saber"), SaberSpecialRenderer.Unbaked.MAP_CODEC);
        event.register(Lightsaber.id("blaster"), BlasterSpecialRenderer.Unbaked.MAP_CODEC);
    }
}
