/*
 * Declares Smooth Streaming tuning keys with defaults, resolved by PlayerSettings.getProperty.
 * That method casts the stored property without checking its type, so a value stored as a
 * different type, such as the String "1.5" for a Float key, fails with ClassCastException only
 * where the value is used.
 */
package com.obmelia.drmagent.v2.internal.nativeplayer;

public interface SmoothStreamingSettings {
	public static final Setting<Float> variantPlaylistBandwidthMultiplier = new Setting<Float>("smoothstreaming.variant-playlist-bandwidth-multiplier", 1.0f);
	
	
	/**
	 * The default is 7 seconds per segment, by the key's name.
	 */
	public static final Setting<Integer> numSecondsPerSegment = new Setting<>("smoothstreaming.num-seconds-per-segment", 7);
	
	public static final Setting<Integer> downloadThreadRatio = new Setting<>("smoothstreaming.download-thread-ratio", 100);
	
	
	public static final Setting<Integer> maxHttpRetries = new Setting<>("smoothstreaming.max-http-retries", 3);
	
	public static final Setting<Float> throughputMultiplier = new Setting<>("smoothstreaming.throughput-multiplier", 1.0f);
	
	/**
	 * The default 131072 equals 128 * 1024.
	 */
	public static final Setting<Integer> typicalInitialBandwidth = new Setting<>("smoothstreaming.typical-initial-bandwidth", 131072);
	
	
	/**
	 * The float defaults here, 0.1 and 0.95, are plain fractions.
	 */
	public static final Setting<Float> bandwidthReducingFactor = new Setting<>("smoothstreaming.bandwidth-reducing-factor", 0.1f);
	
	public static final Setting<Float> spikeWeight = new Setting<>("smoothstreaming.spike-weight", 0.95f);
	
	public static final Setting<Integer> spikesCount = new Setting<>("smoothstreaming.spikes-count", 2);
	
	/**
	 * Spike and drop each take a count and a deviation; the defaults are counts of 2 and
	 * deviations of 30 for spikes and 20 for drops.
	 */
	public static final Setting<Integer> spikeDeviation = new Setting<>("smoothstreaming.spike-deviation", 30);
	
	public static final Setting<Integer> dropsCount = new Setting<>("smoothstreaming.drops-count", 2);
	
	public static final Setting<Integer> dropDeviation = new Setting<>("smoothstreaming.drop-deviation", 20);
	
	/**
	 * The number of segments used for the floating average.
	 */
	public static final Setting<Integer> floatingAverageNumSegments = new Setting<>("smoothstreaming.floating-average-num-segments", 3);
	
	/**
	 * The maximum number of cached segments.
	 */
	public static final Setting<Integer> maximumNumCachedSegments = new Setting<>("smoothstreaming.maximum-num-cached-segments", 3);
}
