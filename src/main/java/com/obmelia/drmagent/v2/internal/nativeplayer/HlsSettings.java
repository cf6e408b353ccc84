package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface HlsSettings {
	/**
	 * Multiplier applied to the HLS bandwidth.
	 */
	public static final Setting<Float> bandwidthMultiplier = new Setting<>("hls.bandwidth-multiplier", 1.0f);
	
	/**
	 * The target duration for live streams.
	 */
	public static final Setting<Integer> targetLiveDuration = new Setting<>("hls.target-live-duration", 40);

	/**
	 * Whether segments are skipped in live streams.
	 */
	public static final Setting<Boolean> skipSegmentsInLive = new Setting<>("hls.skip-segments-in-live", true);

	/**
	 * Whether Apache HTTP client should be used for HLS.
	 */
	public static final Setting<Boolean> useApacheHttpClient = new Setting<>("hls.use-apache-http-client", false);
}
