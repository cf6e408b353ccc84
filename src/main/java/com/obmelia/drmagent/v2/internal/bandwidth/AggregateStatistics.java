package com.obmelia.drmagent.v2.internal.bandwidth;

/**
 * Totals of a list of {@link BandwidthMonitorStatistics}; pooled by BandwidthSegmentAverageObjectPool.
 */
public final class AggregateStatistics {
	/** Bytes per second over the wall clock time of the transfers. */
	public long elapsedRate;

	/** Bytes per second over the time spent in I/O. */
	public long operationRate;

	/** The total of bytes transferred. */
	public long totalBytes;
}
