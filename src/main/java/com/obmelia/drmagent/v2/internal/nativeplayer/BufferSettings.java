/*
 * Holds two integer buffer keys with defaults, each read through PlayerSettings.getProperty, which
 * falls back to the default when unset.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface BufferSettings {
    public static final Setting<Integer> minimalBufferSize = new Setting<>("exoplayer.buffers.minimal-buffer-size", 2000);
    
    public static final Setting<Integer> minimalRebufferSize = new Setting<>("exoplayer.buffers.minimal-rebuffer-size", 5000);
}
