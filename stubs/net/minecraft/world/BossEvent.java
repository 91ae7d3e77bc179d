// Stand-in for Minecraft's BossEvent.
package net.minecraft.world;

public class BossEvent {
    public static enum BossBarColor {
    }

    public static enum BossBarOverlay {
    }
}
