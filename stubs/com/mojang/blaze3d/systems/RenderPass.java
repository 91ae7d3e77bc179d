// Stand-in for Mojang's RenderPass: records its pipeline, bindings and draws; each draw lands in DRAWN.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenderPass implements AutoCloseable {
    /** One indexed draw, with the pass's state at that moment. */
    public record Draw(String label, RenderPipeline pipeline, Map<String, GpuBufferSlice> uniforms,
            Map<String, String> textures, GpuBufferSlice vertices, int indexCount, int firstIndex) {
    }

    public static final List<Draw> DRAWN = new ArrayList<>();

    private final String label;
    private RenderPipeline pipeline;
    private GpuBufferSlice vertices;
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private final Map<String, String> textures = new HashMap<>();

    public RenderPass(String label) {
        this.label = label;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBufferSlice value) {
        uniforms.put(name, value);
    }

    public void bindTexture(String sampler, String view, String samplerState) {
        textures.put(sampler, view);
    }

    public void setVertexBuffer(int slot, GpuBufferSlice vertices) {
        this.vertices = vertices;
    }

    /**
     * The index buffer and its type are ignored here, unlike Minecraft, which binds them for the
     * indexed draws that follow.
     */
    public void setIndexBuffer(GpuBuffer indices, String type) {
    }

    /**
     * Records the draw in DRAWN instead of drawing on the GPU, and drops instances and baseVertex,
     * unlike Minecraft's pass.
     */
    public void drawIndexed(int indexCount, int instances, int baseVertex, int firstIndex, int firstInstance) {
        DRAWN.add(new Draw(label, pipeline, Map.copyOf(uniforms), Map.copyOf(textures), vertices, indexCount, firstIndex));
    }

    @Override
    public void close() {
    }
}
