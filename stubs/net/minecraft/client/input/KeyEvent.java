// Stand-in for Minecraft's KeyEvent.
package net.minecraft.client.input;

public class KeyEvent {
}
