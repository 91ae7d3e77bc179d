// Stand-in for Mojang's RenderPipeline: the settings a pipeline was built with (shaders, defines, layouts, blend, depth, cull).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location, Identifier vertexShader, Identifier fragmentShader,
        List<String> shaderDefines, List<BindGroupLayouts> bindGroupLayouts, DefaultVertexFormat vertexFormat,
        PrimitiveTopology topology, ColorTargetState colorTargetState, DepthStencilState depthStencilState,
        boolean cull) {

    /** Shared settings a builder starts from. */
    public record Snippet(Builder settings) {
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.apply(snippet.settings());
        return builder;
    }

    public static final class Builder {
        private Identifier location, vertexShader, fragmentShader;
        private final List<String> defines = new ArrayList<>();
        private final List<BindGroupLayouts> layouts = new ArrayList<>();
        private DefaultVertexFormat vertexFormat = DefaultVertexFormat.ENTITY;
        private PrimitiveTopology topology = PrimitiveTopology.TRIANGLES;
        private ColorTargetState colorTargetState = ColorTargetState.DEFAULT;
        private DepthStencilState depthStencilState = DepthStencilState.DEFAULT;
        private boolean cull = true;

        private void apply(Builder other) {
            if (other.location != null) location = other.location;
            if (other.vertexShader != null) vertexShader = other.vertexShader;
            if (other.fragmentShader != null) fragmentShader = other.fragmentShader;
            defines.addAll(other.defines);
            layouts.addAll(other.layouts);
            vertexFormat = other.vertexFormat;
            topology = other.topology;
            colorTargetState = other.colorTargetState;
            depthStencilState = other.depthStencilState;
            cull = other.cull;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withShaderDefine(String define) {
            defines.add(define);
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayouts layout) {
            layouts.add(layout);
            return this;
        }

        public Builder withVertexBinding(int slot, DefaultVertexFormat format) {
            this.vertexFormat = format;
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.topology = topology;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = state;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = state;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(this);
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader, List.copyOf(defines),
                    List.copyOf(layouts), vertexFormat, topology, colorTargetState, depthStencilState, cull);
        }
    }
}
