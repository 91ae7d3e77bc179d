// Stand-in for Mojang's CompareOp.
package com.mojang.blaze3d.platform;

public class CompareOp {
}
