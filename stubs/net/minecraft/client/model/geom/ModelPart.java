// Stand-in for Minecraft's ModelPart: boxes and named children with a pose; renders its boxes as quads through a PoseStack.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Quaternionf;

public final class ModelPart {
    /** A box in model pixels, with its texture offset. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int u, int v) {
    }

    public float x, y, z, xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Stream<ModelPart> getAllParts() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::getAllParts));
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
        resetPose();
    }

    public void resetPose() {
        x = initialPose.x();
        y = initialPose.y();
        z = initialPose.z();
        xRot = initialPose.xRot();
        yRot = initialPose.yRot();
        zRot = initialPose.zRot();
        xScale = yScale = zScale = 1;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        if (xScale != 1 || yScale != 1 || zScale != 1) poseStack.scale(xScale, yScale, zScale);
    }

    /** Emits each box as six quads (positions in blocks), then the children, under this part's pose. */
    public void render(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        if (!visible) return;
        poseStack.pushPose();
        translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();
        for (Cube cube : cubes) {
            float[] min = {cube.minX() / 16f, cube.minY() / 16f, cube.minZ() / 16f};
            float[] max = {cube.maxX() / 16f, cube.maxY() / 16f, cube.maxZ() / 16f};
            for (int axis = 0; axis < 3; axis++) {
                for (int side = 0; side < 2; side++) {
                    int b = (axis + 1) % 3, c = (axis + 2) % 3;
                    float[] normal = new float[3];
                    normal[axis] = side == 0 ? -1 : 1;
                    for (int corner = 0; corner < 4; corner++) {
                        // Corners go round the face; the far side runs the other way so both face outward.
                        int k = side == 0 ? 3 - corner : corner;
                        float[] p = new float[3];
                        p[axis] = side == 0 ? min[axis] : max[axis];
                        p[b] = k == 1 || k == 2 ? max[b] : min[b];
                        p[c] = k >= 2 ? max[c] : min[c];
                        // Every vertex takes the box's texture offset as its UV and white (-1) as
                        // colour, unlike the game's ModelPart, which gives each face corner its
                        // own UV scaled to the texture size.
                        buffer.addVertex(pose, p[0], p[1], p[2]).setColor(-1).setUv(cube.u(), cube.v())
                                .setOverlay(overlay).setLight(light).setNormal(pose, normal[0], normal[1], normal[2]);
                    }
                }
            }
        }
        for (ModelPart child : children.values()) child.render(poseStack, buffer, light, overlay);
        poseStack.popPose();
    }
}
