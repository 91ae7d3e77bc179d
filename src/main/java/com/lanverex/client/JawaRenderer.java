/*
 * Draws the Jawa with the baked zombie humanoid model, its own skin and a glowing eyes layer,
 * shrunk uniformly through the pose stack. The constructor wires the model and layer, while the
 * texture and scale overrides supply per-render data from a plain HumanoidRenderState.
 */
package com.lanverex.client;

import com.lanverex.Lightsaber;
import com.lanverex.tatooine.Jawa;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/**
 * Rendu du Jawa : modèle de zombie réduit uniformément, avec une couche d'yeux lumineux.
 */
public class JawaRenderer extends HumanoidMobRenderer<Jawa, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {

  private static final Identifier SKIN = Lightsaber.id("textures/entity/jawa.png");
  private static final RenderType EYES = RenderTypes.eyes(Lightsaber.id("textures/entity/jawa_eyes.png"));
  private static final float SCALE = 0.6f;

  public JawaRenderer(EntityRendererProvider.Context context) {
    // The last argument is the shadow radius.
    super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.3f);
    // An anonymous EyesLayer supplies the emissive eyes texture through renderType().
    addLayer(new EyesLayer<>(this) {
      @Override
      public RenderType renderType() {
        return EYES;
      }
    });
  }

  @Override
  public HumanoidRenderState createRenderState() {
    return new HumanoidRenderState();
  }

  @Override
  public Identifier getTextureLocation(HumanoidRenderState state) {
    return SKIN;
  }

  @Override
  protected void scale(HumanoidRenderState state, PoseStack poseStack) {
    // Scaling all three axes by the same factor keeps the zombie proportions, so every dimension
    // becomes 0.6 of the full size.
    poseStack.scale(SCALE, SCALE, SCALE);
  }
}
