// Stand-in for Mojang's GpuBuffer: a named buffer holding what was written to it; nothing is uploaded.
package com.mojang.blaze3d.buffers;

public record GpuBuffer(String label, Object contents) {
    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this);
    }
}
