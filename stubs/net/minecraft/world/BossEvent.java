// Stand-in for Minecraft's BossEvent: a boss bar's progress and visibility (id, name, colour and style are not kept).
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class BossEvent {
    private float progress = 1.0F;
    private boolean visible = true;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
    }

    public void setName(Component name) {
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public enum BossBarColor {
        RED
    }

    public enum BossBarOverlay {
        NOTCHED_10
    }
}
