// Stand-in for Minecraft's SpecialModelRenderer: an item model drawn by code, fed an argument taken from the stack.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public interface SpecialModelRenderer<T> {
    void submit(@Nullable T argument, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
            int overlayCoords, boolean hasFoil, int outlineColor);

    void getExtents(Consumer<Vector3fc> output);

    @Nullable T extractArgument(ItemStack stack);

    /** What baking needs; the stand-in's renderers need nothing. */
    final class BakingContext {
    }

    /** The renderer as decoded from a client item file, by the codec registered for its type. */
    interface Unbaked<T> {
        MapCodec<? extends Unbaked<T>> type();

        SpecialModelRenderer<T> bake(BakingContext context);
    }
}
