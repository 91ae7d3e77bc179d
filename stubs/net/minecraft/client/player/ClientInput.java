// Stand-in for Minecraft's ClientInput: the movement keys the local player holds (a run sets keyPresses).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;
}
