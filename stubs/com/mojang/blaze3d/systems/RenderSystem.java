// Stand-in for Mojang's RenderSystem: the model-view matrix stack (JOML), a device handing out recording render passes, and dynamic uniforms.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector4f;

public class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final Device DEVICE = new Device();

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static Device getDevice() {
        return DEVICE;
    }

    public static Device getDynamicUniforms() {
        return DEVICE;
    }

    /**
     * Empty here; the real method binds the shared default uniforms, such as the projection, to
     * the pass.
     */
    public static void bindDefaultUniforms(RenderPass pass) {
    }

    /** The GPU device, its command encoder and its dynamic uniform storage in one. */
    public static final class Device {
        public Device createCommandEncoder() {
            return this;
        }

        public RenderPass createRenderPass(Supplier<String> label, String colorTarget, Optional<Integer> clearColor,
                String depthTarget, OptionalDouble clearDepth) {
            return new RenderPass(label.get());
        }

        /** A uniform buffer holding the transform and colour as written. */
        public GpuBufferSlice writeTransform(Matrix4f modelView, Vector4f color) {
            return new GpuBuffer("DynamicTransforms", List.of(new Matrix4f(modelView), new Vector4f(color))).slice();
        }
    }

    /** A shared index buffer for quads; getBuffer hands out one big enough for the count. */
    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) {
            return new GpuBuffer("quad indices", indexCount);
        }

        public String type() {
            return "int";
        }
    }
}
