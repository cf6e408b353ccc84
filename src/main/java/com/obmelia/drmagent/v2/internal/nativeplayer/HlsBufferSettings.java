/*
 * Declares HLS buffer keys for the ExoPlayer path, each resolved by PlayerSettings.getProperty
 * against the device properties.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface HlsBufferSettings {
	public static final Setting<Integer> forcedAdaptiveMode = new Setting<>("exoplayer.forced-hls-adaptive-mode", 3);
	
	/**
	 * The default is 18 * 1024 * 1024 = 18,874,368.
	 */
	public static final Setting<Integer> targetBufferSize = new Setting<>("exoplayer.hls.target-buffer-size", 18 * 1024 * 1024);
	
	public static final Setting<Long> targetBufferDurationMs = new Setting<>("exoplayer.hls.target-buffer-duration-ms", 40000L);
	
	/**
	 * By the keys' ms suffix, the defaults are 5 s to switch up and 20 s to switch down.
	 */
	public static final Setting<Long> minBufferDurationToSwitchUpMs = new Setting<>("exoplayer.hls.min-buffer-duration-to-switch-up-ms", 5000L);
	
	public static final Setting<Long> maxBufferDurationToSwitchDownMs = new Setting<>("exoplayer.hls.max-buffer-duration-to-switch-down-ms", 20000L);
}
