// Stand-in for Minecraft's IronGolem.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.PathfinderMob;

public class IronGolem extends PathfinderMob {
}
