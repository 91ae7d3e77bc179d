// Stand-in for Mojang's Axis.
package com.mojang.math;

public class Axis {
}
