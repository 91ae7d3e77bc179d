package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.tatooine.Bantha;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * The Bantha drawn with {@link BanthaModel}, baked from the layer registered in
 * {@link LightsaberClient}; the model already stands 2.25 blocks tall, close to the entity's box.
 */
public class BanthaRenderer extends LivingEntityRenderer<Bantha, LivingEntityRenderState, BanthaModel> {

    /**
     * The same texture for every Bantha, whatever its state.
     */
    private static final Identifier TEXTURE = Lightsaber.id("textures/entity/bantha.png");

    public BanthaRenderer(EntityRendererProvider.Context context) {
        // 1.0F is the shadow radius, about one block across.
        super(context, new BanthaModel(context.bakeLayer(BanthaModel.LAYER)), 1.0F);
    }

    @Override
    public LivingEntityRenderState createRenderState() {
        // A plain living-entity state: the Bantha needs no fields of its own to be drawn.
        return new LivingEntityRenderState();
    }

    @Override
    public Identifier getTextureLocation(LivingEntityRenderState state) {
        return TEXTURE;
    }
}
