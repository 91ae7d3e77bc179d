// Stand-in for Minecraft's LevelLoadingScreen: the screen shown while a level loads (the stand-in loads at once and never shows it).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.CommonComponents;

public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() {
        super(CommonComponents.EMPTY);
    }
}
