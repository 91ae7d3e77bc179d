// Stand-in for Minecraft's BossEvent: a boss bar's name, progress and visibility (id, colour and style are not kept).
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class BossEvent {
    private Component name;
    private float progress = 1.0F;
    private boolean visible = true;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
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
