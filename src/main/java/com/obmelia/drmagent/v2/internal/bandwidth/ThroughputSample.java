package com.obmelia.drmagent.v2.internal.bandwidth;

/**
 * A small storage class for capturing an instantaneous sample of value with the state of the data.
 */

final class ThroughputSample {
	/** The throughput in bytes per second that was captured for this sample. */
	long throughput;

	/** The state of the value depending on whether or not it is a drop or a spike. */
	ThroughputState state;

	/**
	 * Constructor for a new sample with the given throughput and state.
	 */
	ThroughputSample(long throughput, ThroughputState state) {
		super();

		// The state stays mutable; BandwidthCalculator sets a chosen drop sample back to NORMAL
		// and reuses it.
		this.throughput = throughput;
		this.state = state;
	}
}
