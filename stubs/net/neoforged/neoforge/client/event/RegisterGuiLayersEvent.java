// Stand-in for NeoForge's RegisterGuiLayersEvent: mod-bus event that places GUI layers in the GUI's drawing order.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    private final Gui gui;

    public RegisterGuiLayersEvent(Gui gui) {
        this.gui = gui;
    }

    /** Drawn right after the layer other (which must exist). */
    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int at = gui.layerOrder.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("No GUI layer " + other);
        add(at + 1, id, layer);
    }

    /** Drawn after every other layer. */
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        add(gui.layerOrder.size(), id, layer);
    }

    private void add(int at, Identifier id, GuiLayer layer) {
        if (gui.layers.putIfAbsent(id, layer) != null) throw new IllegalStateException("Duplicate GUI layer " + id);
        gui.layerOrder.add(at, id);
    }
}
