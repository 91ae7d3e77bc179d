// Stand-in for Minecraft's CommonComponents: shared texts (empty, the GUI's cancel button).
package net.minecraft.network.chat;

public class CommonComponents {
    public static final Component EMPTY = Component.literal("");
    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
}
