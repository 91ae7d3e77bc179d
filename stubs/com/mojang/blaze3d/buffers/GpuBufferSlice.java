// Stand-in for Mojang's GpuBufferSlice: a view of a whole GpuBuffer.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer) {
}
