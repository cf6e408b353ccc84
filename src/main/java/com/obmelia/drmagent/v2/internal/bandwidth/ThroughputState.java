package com.obmelia.drmagent.v2.internal.bandwidth;

/**
 * The set of values that states whether a throughput value is considered to be a normal reading, a spike in
 * throughput, or a drop in throughput.
 *
 */

enum ThroughputState {
	/**
	 * The throughput captured is considered to be a normal value which falls inside the boundaries of normal
	 * operation.
	 */
	NORMAL,

	/**
	 * When a throughput value captured falls above the maximum boundary of an average reading and is more like a
	 * transient anomaly.
	 */
	SPIKE,

	/**
	 * When a throughput value captured falls below the minimum boundary of an average reading and is more like a
	 * transient anomaly.
	 */
	DROP
}
