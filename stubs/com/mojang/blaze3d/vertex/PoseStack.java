// Stand-in for Mojang's PoseStack: a stack of JOML pose matrices (position and normal), really multiplied.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(last().copy());
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose.rotate(rotation);
    }

    public void mulPose(Matrix4f matrix) {
        last().pose.mul(matrix);
    }

    /** One entry: the position matrix; the normal matrix follows from it. */
    public static final class Pose {
        private final Matrix4f pose;

        public Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f pose() {
            return pose;
        }

        /** Inverse transpose of the position matrix's 3x3 part, as normals need. */
        public Matrix3f normal() {
            return new Matrix3f(pose).invert().transpose();
        }

        public Pose copy() {
            return new Pose(new Matrix4f(pose));
        }
    }
}
