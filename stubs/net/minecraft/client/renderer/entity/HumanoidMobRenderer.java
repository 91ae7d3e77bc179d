// Stand-in for Minecraft's HumanoidMobRenderer: a humanoid mob with its held items (ItemInHandLayer) and arm poses.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * In this stub the constructor adds only ItemInHandLayer, where the game also adds the custom head
 * and wings layers. extractHumanoidRenderState fills only the main arm, held items, chest item,
 * attack arm and crouching, not the game's swim, attack and item-use fields.
 */
public abstract class HumanoidMobRenderer<T extends Mob, S extends HumanoidRenderState, M extends HumanoidModel<S>>
        extends LivingEntityRenderer<T, S, M> {
    protected HumanoidMobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
        addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public void extractRenderState(T mob, S state, float partialTick) {
        super.extractRenderState(mob, state, partialTick);
        extractHumanoidRenderState(mob, state);
        state.rightArmPose = getArmPose(mob, HumanoidArm.RIGHT);
        state.leftArmPose = getArmPose(mob, HumanoidArm.LEFT);
    }

    protected HumanoidModel.ArmPose getArmPose(T mob, HumanoidArm arm) {
        return armPose(mob, arm);
    }

    /** Main arm, held items (as seen in third person), chest equipment, swing and posture. */
    public static void extractHumanoidRenderState(LivingEntity entity, HumanoidRenderState state) {
        state.mainArm = entity.getMainArm();
        state.rightHandItemStack = heldIn(entity, HumanoidArm.RIGHT);
        state.leftHandItemStack = heldIn(entity, HumanoidArm.LEFT);
        ItemModelResolver.updateForTopItem(state.rightHandItemState, state.rightHandItemStack, "thirdperson_righthand");
        ItemModelResolver.updateForTopItem(state.leftHandItemState, state.leftHandItemStack, "thirdperson_lefthand");
        state.chestEquipment = entity.getItemBySlot(EquipmentSlot.CHEST);
        state.attackArm = entity.getMainArm();
        state.isCrouching = entity.isShiftKeyDown();
    }

    /** The pose for the item in that arm: the item's client extension decides first, then empty or item. */
    public static HumanoidModel.ArmPose armPose(LivingEntity entity, HumanoidArm arm) {
        ItemStack stack = heldIn(entity, arm);
        if (stack.isEmpty()) return HumanoidModel.ArmPose.EMPTY;
        InteractionHand hand = arm == entity.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        HumanoidModel.ArmPose pose = IClientItemExtensions.of(stack).getArmPose(entity, hand, stack);
        return pose != null ? pose : HumanoidModel.ArmPose.ITEM;
    }

    private static ItemStack heldIn(LivingEntity entity, HumanoidArm arm) {
        return entity.getItemInHand(arm == entity.getMainArm() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
    }
}
