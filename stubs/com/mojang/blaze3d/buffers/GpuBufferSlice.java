// Stand-in for Mojang's GpuBufferSlice.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
