package com.obmelia.drmagent.v2.internal.bandwidth;

/**
 * Counters collected while reading from a monitored stream.
 */
public final class TransferCounters {
	/** Stores the total number of reads from the original stream. */
	int sampleCount = 0;

	/** Stores the start time of the monitoring process in milliseconds. */
	long startTime = -1L;

	/** Stores the time at which the last read ended in milliseconds. */
	long endTime = -1L;

	/** Stores the total number of bytes that have passed through this stream so far. */
	long byteCount = 0L;

	/** Stores the total time taken to read all bytes in nanoseconds. */
	long operationTime = 0L;
	
	/**
	 * Resets the state of this transfer counters to be ready to be used again from zero.
	 */
	public final void reset() {
		sampleCount = 0;
		// -1 marks that no read has been recorded yet; MonitoredInputStream sets startTime only
		// while it is negative.
		startTime = -1L;
		endTime = -1L;
		byteCount = 0L;
		operationTime = 0L;
	}
}
