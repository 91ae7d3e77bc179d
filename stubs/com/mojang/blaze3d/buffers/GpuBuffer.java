// Stand-in for Mojang's GpuBuffer.
package com.mojang.blaze3d.buffers;

public class GpuBuffer {
}
