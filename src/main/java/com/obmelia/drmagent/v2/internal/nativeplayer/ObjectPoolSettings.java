package com.obmelia.drmagent.v2.internal.nativeplayer;

/**
 * Default sizes of the shared object pools.
 */
public interface ObjectPoolSettings {
    /**
     * Default size of pooled byte buffers.
    */
	public static final Setting<Integer> byteBufferDefaultSize = new Setting<>("general.object-pools.byte-buffer-default-size", 5000 * 1024);
	
    /**
     * Default size of pooled byte arrays.
    */
	public static final Setting<Integer> byteArrayDefaultSize = new Setting<>("general.object-pools.byte-array-default-size", 250 * 1024);
}
