// Stand-in for Minecraft's GameEvent: a kind of happening a level is told about (nothing listens here).
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent ENTITY_PLACE = new GameEvent();
}
