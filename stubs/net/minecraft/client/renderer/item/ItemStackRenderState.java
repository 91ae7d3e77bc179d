// Stand-in for Minecraft's ItemStackRenderState: the item a renderer will draw, as its special renderer and the argument taken from the stack.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;
    private @Nullable SpecialModelRenderer<Object> renderer;
    private @Nullable Object argument;

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    @SuppressWarnings("unchecked")
    void set(ItemStack stack, @Nullable SpecialModelRenderer<?> renderer) {
        this.stack = stack;
        this.renderer = (SpecialModelRenderer<Object>) renderer;
        this.argument = renderer == null ? null : renderer.extractArgument(stack);
    }

    /** Items without a special renderer have plain models, which the stand-in does not draw. */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
            int outlineColor) {
        if (renderer != null) {
            // Foil is always false here; Minecraft draws the glint for enchanted items.
            renderer.submit(argument, poseStack, collector, lightCoords, overlayCoords, false, outlineColor);
        }
    }
}
