// Stand-in for Minecraft's AbstractTickableSoundInstance.
package net.minecraft.client.resources.sounds;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
}
