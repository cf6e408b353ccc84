package com.obmelia.drmagent.v2.internal.bandwidth;

import com.obmelia.drmagent.v2.internal.pool.ObjectPool;

import java.net.URL;
import java.util.List;

/**
 * Bandwidth statistics of a single transfer.
 */
public final class BandwidthMonitorStatistics {
	/** This URL of this statistics entry. */
	public URL url;

	/** The number of samples that were added to compute this object's results. */
	public int samplesCount;

	/** The total of bytes downloaded for the corresponding URL. */
	public long byteCount;

	/** The time taken (in nanoseconds) to transfer all of the bytes recorded in this object. */
	public long operationTime;

	/** The start time of this operation (in milliseconds). */
	public long startTime;

	/** The end time of this operation (in milliseconds). */
	public long endTime;
	
	/** 
	 * Returns the operation duration in seconds.
	 * 
	 * @param wallClock boolean for elapsed time (wall clock = true, operation = false)
	 */
	private float elapsedSeconds(boolean wallClock) {
		// Wall clock uses milliseconds and operation time uses nanoseconds. For example, 1500 ms
		// gives 1.5 s, and 250000000 ns gives 0.25 s.
		return wallClock ? (endTime - startTime) / 1000.0f : operationTime / 1000000000.0f;
	}
	
	/**
	 * Aggregates the given measurements into overall elapsed and operation rates and the total byte count.
	 */
	public static AggregateStatistics aggregate(List<BandwidthMonitorStatistics> measurements) {
		long totalBytes = 0;
		float totalSeconds = 0;
		float totalOperationSeconds = 0;
		
		for (BandwidthMonitorStatistics measurement : measurements) {
			totalBytes += measurement.byteCount;
			totalSeconds += measurement.elapsedSeconds(true);
			totalOperationSeconds += measurement.elapsedSeconds(false);
		}
		
		// Both rates are bytes per second. The elapsed rate includes gaps between reads. For
		// 3000000 bytes, 1.5 s gives 2000000 and 0.25 s gives 12000000. With an empty list 0/0f is
		// NaN and rounds to 0. Bytes over zero seconds give Infinity, which rounds to
		// Long.MAX_VALUE.
		final long elapsedRate = Math.round(totalBytes / totalSeconds);
		final long operationRate = Math.round(totalBytes / totalOperationSeconds);

		// The result comes from a pool, and only the three fields below are set here.
		AggregateStatistics aggregateStats = ObjectPool.getBandwidthSegmentAveragePool().acquire(); 
		aggregateStats.elapsedRate = elapsedRate;
		aggregateStats.operationRate = operationRate;
		aggregateStats.totalBytes = totalBytes;
		
		return aggregateStats;
	}

	/**
	 * Sets all values of this statistics entry.
	 */
	public final void setValues(URL url, int samplesCount, long byteCount, long operationTime, long startTime, long endTime) {
		this.url = url;
		this.samplesCount = samplesCount;
		this.byteCount = byteCount;
		this.operationTime = operationTime;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	/* (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString()
	{
		return "BandwidthMonitorStatistics{" +
			"URL=" + url +
			", _samplesCount=" + samplesCount +
			", byteCount=" + byteCount +
			", operationTime=" + operationTime +
			", startTime=" + startTime +
			", endTime=" + endTime +
			'}';
	}
}
