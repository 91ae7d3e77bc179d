// Stand-in for Minecraft's Minecraft: the client singleton holding the local player and the sound manager.
package net.minecraft.client;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player, or null before the client joins a world. */
    public Player player;
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
