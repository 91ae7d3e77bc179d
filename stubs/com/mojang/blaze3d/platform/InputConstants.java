// Stand-in for Mojang's InputConstants.
package com.mojang.blaze3d.platform;

public class InputConstants {
}
