// Stand-in for NeoForge's IClientItemExtensions: per-item client hooks (arm pose, first-person hand transform), looked up by item.
package net.neoforged.neoforge.client.extensions.common;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };
    /** The extensions registered through RegisterClientExtensionsEvent, by item. */
    Map<Item, IClientItemExtensions> REGISTERED = new HashMap<>();

    static IClientItemExtensions of(ItemStack stack) {
        return REGISTERED.getOrDefault(stack.getItem(), DEFAULT);
    }

    default HumanoidModel.@Nullable ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        return null;
    }

    /** Places the first-person hand; true when it did, so the vanilla placement is skipped. */
    default boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack stack,
            float partialTick, float equipProcess, float swingProcess) {
        return false;
    }
}
