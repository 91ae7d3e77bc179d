// Stand-in for Minecraft's Gui: the open screen and the in-game GUI layers, drawn in order by render (then the screen).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    /** Whether the HUD is hidden (the game's F1). */
    public static class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }

    public final Hud hud = new Hud();
    /** Layer ids in drawing order (the game's own layers draw nothing here), and the mod's layers by id. */
    public final List<Identifier> layerOrder = new ArrayList<>(VanillaGuiLayers.ORDER);
    public final Map<Identifier, GuiLayer> layers = new HashMap<>();
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Opens the screen (laid out for a 480 x 270 GUI), or closes the open one with null. */
    public void setScreen(Screen screen) {
        // The old screen is replaced without removed() or ScreenEvent.Closing; Minecraft's
        // setScreen calls both.
        this.screen = screen;
        if (screen != null) screen.init(minecraft, 480, 270);
    }

    /** One frame: each layer in order, then the open screen (with the mouse at x, y) and ScreenEvent.Render.Post. */
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Identifier id : layerOrder) {
            GuiLayer layer = layers.get(id);
            if (layer != null) layer.render(graphics, minecraft.getDeltaTracker());
        }
        if (screen != null) {
            Screen drawn = screen;
            drawn.extractRenderState(graphics, mouseX, mouseY, minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false));
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(drawn, graphics));
        }
    }
}
