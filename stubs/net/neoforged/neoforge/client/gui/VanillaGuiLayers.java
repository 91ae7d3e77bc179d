// Stand-in for NeoForge's VanillaGuiLayers: the ids of the game's own GUI layers that mod layers are placed against, in drawing order.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier CAMERA_OVERLAYS = Identifier.withDefaultNamespace("camera_overlays");
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");

    /** The drawing order the GUI starts from. */
    public static final List<Identifier> ORDER = List.of(CAMERA_OVERLAYS, CROSSHAIR, HOTBAR);

    private VanillaGuiLayers() {
    }
}
