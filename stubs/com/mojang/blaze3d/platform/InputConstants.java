// Stand-in for Mojang's InputConstants: the key codes (GLFW's: a letter's code is its upper-case ASCII).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_B = 'B', KEY_G = 'G', KEY_H = 'H', KEY_I = 'I', KEY_J = 'J', KEY_K = 'K';
    public static final int KEY_M = 'M', KEY_R = 'R', KEY_U = 'U', KEY_V = 'V', KEY_Y = 'Y';
}
