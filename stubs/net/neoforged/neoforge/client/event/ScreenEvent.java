// Stand-in for NeoForge's ScreenEvent: Render.Post is posted by Gui.render after the open screen drew.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * Unlike NeoForge's ScreenEvent.Render, this stub carries no mouse position or partial tick.
     */
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor graphics;

        protected Render(Screen screen, GuiGraphicsExtractor graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return graphics;
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor graphics) {
                super(screen, graphics);
            }
        }
    }
}
