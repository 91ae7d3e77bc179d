// Stand-in for Minecraft's LootTable: only named by key here (a container remembers which table fills it); nothing rolls one.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
