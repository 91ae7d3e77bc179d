// Stand-in for Minecraft's SubmitNodeCollector: runs each submitted geometry at once into its own VertexConsumer and records it in submits.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    /** One submit: its render type, the pose it was submitted under, and the vertices it emitted. */
    public record Submit(RenderType renderType, PoseStack.Pose pose, VertexConsumer buffer) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public final List<Submit> submits = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        PoseStack.Pose pose = poseStack.last().copy();
        VertexConsumer buffer = new VertexConsumer();
        // This stub runs the renderer at once, while the game queues submits and draws them later.
        renderer.render(pose, buffer);
        submits.add(new Submit(renderType, pose, buffer));
    }

    /** A posed model: its parts' boxes as quads. */
    public void submitModel(EntityModel<?> model, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        VertexConsumer buffer = new VertexConsumer();
        model.root().render(poseStack, buffer, light, overlay);
        submits.add(new Submit(renderType, poseStack.last().copy(), buffer));
    }
}
