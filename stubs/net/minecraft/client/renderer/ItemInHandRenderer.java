// Stand-in for Minecraft's ItemInHandRenderer: the first-person hand heights, and the first-person items placed by their client extension (or the plain hand placement).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ItemInHandRenderer {
    public float mainHandHeight = 1F, oMainHandHeight = 1F, offHandHeight = 1F, oOffHandHeight = 1F;

    /** Submits each held item in view space; equip progress comes from the hand heights. */
    public void submitHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector, LocalPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            // An empty hand draws nothing here, while the game's renderer draws the bare arm for
            // an empty main hand.
            if (stack.isEmpty()) continue;
            boolean main = hand == InteractionHand.MAIN_HAND;
            HumanoidArm arm = main == (player.getMainArm() == HumanoidArm.RIGHT) ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            float equip = 1F - (main ? Mth.lerp(partialTick, oMainHandHeight, mainHandHeight)
                    : Mth.lerp(partialTick, oOffHandHeight, offHandHeight));
            poseStack.pushPose();
            // Swing progress is always 0 here; the game passes the hand's attack swing.
            if (!IClientItemExtensions.of(stack).applyForgeHandTransform(poseStack, player, arm, stack, partialTick, equip, 0F)) {
                poseStack.translate(arm == HumanoidArm.RIGHT ? 0.56F : -0.56F, -0.52F - 0.6F * equip, -0.72F);
            }
            ItemStackRenderState state = new ItemStackRenderState();
            ItemModelResolver.updateForTopItem(state, stack,
                    arm == HumanoidArm.RIGHT ? "firstperson_righthand" : "firstperson_lefthand");
            state.submit(poseStack, collector, EntityRenderer.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }
}
