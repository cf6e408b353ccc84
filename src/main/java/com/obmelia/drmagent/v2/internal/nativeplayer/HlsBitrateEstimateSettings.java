package com.obmelia.drmagent.v2.internal.nativeplayer;

/**
 * Forcing the initial value is off by default. The defaults are 250000 for the forced value and
 * 75000 for the lower threshold.
 */
public interface HlsBitrateEstimateSettings {
	/**
	 * Whether the initial bitrate estimate should be forced to a certain value or not.
	 */
	public static final Setting<Boolean> forceInitialValue = new Setting<>("hls.bitrate-estimate.force-initial-value", false);
	
	/**
	 * Initial forced bitrate value.
	 */
	public static final Setting<Long> initialForcedValue = new Setting<>("hls.bitrate-estimate.initial-forced-value", 250000L);
	
	/**
	 * Threshold of the number of samples for the bitrate estimate.
	 */
	public static final Setting<Integer> numSamplesThreshold = new Setting<>("hls.bitrate-estimate.num-samples-threshold", 10);
	/**
	 * Lower threshold of the bitrate estimate.
	 */
	public static final Setting<Long> lowerValueThreshold = new Setting<>("hls.bitrate-estimate.lower-value-threshold", 75000L);
}
