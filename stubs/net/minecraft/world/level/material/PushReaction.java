// Stand-in for Minecraft's PushReaction: how a block reacts to a piston (stored; nothing pushes blocks here).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY
}
