// Stand-in for Minecraft's AvatarRenderer: a player drawn with the player model (wide or slim arms), held items and arm poses.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.PlayerModelType;

/**
 * In this stub each renderer keeps one fixed default skin (steve for wide arms, alex for slim) and
 * adds only ItemInHandLayer. The game takes each player's own skin and also adds armor, cape,
 * elytra, arrow and parrot layers.
 */
public class AvatarRenderer<A extends Avatar & ClientAvatarEntity> extends LivingEntityRenderer<A, AvatarRenderState, PlayerModel> {
    private final AvatarRenderState.Skin skin;

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER)), 0.5F);
        PlayerModelType type = slim ? PlayerModelType.SLIM : PlayerModelType.WIDE;
        skin = new AvatarRenderState.Skin(new AvatarRenderState.Texture(Identifier.withDefaultNamespace(
                "textures/entity/player/" + (slim ? "slim/alex.png" : "wide/steve.png"))), type);
        addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(A avatar, AvatarRenderState state, float partialTick) {
        super.extractRenderState(avatar, state, partialTick);
        HumanoidMobRenderer.extractHumanoidRenderState(avatar, state);
        state.rightArmPose = HumanoidMobRenderer.armPose(avatar, HumanoidArm.RIGHT);
        state.leftArmPose = HumanoidMobRenderer.armPose(avatar, HumanoidArm.LEFT);
        state.skin = skin;
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return state.skin.body().texturePath();
    }
}
