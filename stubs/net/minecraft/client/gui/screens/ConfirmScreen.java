// Stand-in for Minecraft's ConfirmScreen: a question with yes and no buttons; a run answers through callback.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    /** Called with true for yes, false for no. */
    public final Consumer<Boolean> callback;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yesButton,
            Component noButton) {
        super(title);
        this.callback = callback;
    }
}
