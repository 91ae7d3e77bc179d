// Stand-in for Minecraft's PushReaction: how a block reacts to a piston (not kept; nothing pushes blocks here).
package net.minecraft.world.level.material;

public enum PushReaction {
    DESTROY
}
