// Stand-in for Minecraft's AvatarRenderState: a player's skin and which outer skin layers show.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;

public class AvatarRenderState extends HumanoidRenderState {
    /** A skin texture. */
    public record Texture(Identifier texturePath) {
    }

    /** A player's skin: its body texture and arm model. */
    public record Skin(Texture body, PlayerModelType model) {
    }

    public Skin skin = new Skin(new Texture(Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png")),
            PlayerModelType.WIDE);
    public boolean showHat = true, showJacket = true, showLeftSleeve = true, showRightSleeve = true;
    public boolean showLeftPants = true, showRightPants = true;
}
