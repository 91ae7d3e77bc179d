// Stand-in for Mojang's RenderPipeline: a pipeline the mod builds and registers (nothing draws, so its settings are taken and not kept).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    /** Shared settings a builder starts from. */
    public static final class Snippet {
    }

    /**
     * The snippets are ignored here, unlike Minecraft, where the builder starts from the settings
     * they carry.
     */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    public static final class Builder {
        public Builder withLocation(Identifier location) {
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            return this;
        }

        public Builder withFragmentShader(Identifier shader) {
            return this;
        }

        public Builder withShaderDefine(String define) {
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayouts layout) {
            return this;
        }

        public Builder withVertexBinding(int slot, DefaultVertexFormat format) {
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet();
        }

        /**
         * Returns an empty pipeline because every setting given to the builder was dropped, unlike
         * Minecraft, whose built pipeline keeps them.
         */
        public RenderPipeline build() {
            return new RenderPipeline();
        }
    }
}
