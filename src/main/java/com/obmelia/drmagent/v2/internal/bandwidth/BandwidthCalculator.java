package com.obmelia.drmagent.v2.internal.bandwidth;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.util.LinkedList;

/**
 * A class that calculates a dynamically updated interpretation of the average throughput of a client given the raw data
 * samples sent to it periodically.
 * <p>
 * Contains special logic that knows how to cope with transient sudden high throughput and also sudden drops in
 * throughput. When this occurs it waits for a few samples to be repeating anomalous values
 * before it considers that the average has changed. In the case of the high spike in throughput, the lowest of the
 * spikes is moderated by multiplying it with the spike weighting and then adding the result to the existing average
 * multiplied by (1 - spikeWeighting).
 *
 */
public final class BandwidthCalculator
{
	/**
	 * Allows the average value to be scaled by a simple multiplicative factor. This is an adjustment that only affects
	 * the reported average speed and has no bearing on the inner workings of this BandwidthCalculator.
	 */
	public float averageScale = 1.0f;
	
	/** A record of different samples recorded over the time of operation. */
	private LinkedList<ThroughputSample> recentSamples = new LinkedList<ThroughputSample>();

	/** A record of spikes captured since the last significant time there was no spike. */
	private LinkedList<ThroughputSample> spikeSamples = new LinkedList<ThroughputSample>();

	/** A record of drops captured since the last significant time there was no drop. */
	private LinkedList<ThroughputSample> dropSamples = new LinkedList<ThroughputSample>();
	
	/** The size of the window of recent samples used to calculate the average throughput. */
	public int sampleWindowSize = 7;
	
	/** A threshold of how much the throughput can shift and still be considered part of the normal average. */
	public int spikeThresholdPercent = 30;
	
	/** The number of samples over the maximum threshold before it is considered a spike. */
	public int spikeCountThreshold = 2;
	
	/** The weighting given to a spike when it is moderated into the average. */
	public float spikeWeight = 0.95F;
	
	/** A threshold of how much the throughput can shift and still be considered part of the normal average. */
	public int dropThresholdPercent = 20;
	
	/**
	 * The number of samples under the minimum threshold before it is considered a drop and that these samples are to be
	 * considered in the average moving forward.
	 */
	public int dropCountThreshold = 2;
	
	/** Stores the average throughput of this bandwidth calculator. */
	private long averageThroughput = 0;
	
	/** The initial throughput to use as a starting point on the first sample. */
	public long initialThroughput;

	/**
	 * Gets the current average throughput for this bandwidth calculator.
	 */
	public final long getAverageThroughput()
	{
		// The scale applies only to the reported value. Classification uses the raw average, so
		// with average 1000 and scale 0.8 this returns 800 while thresholds still use 1000.
		return (long) (averageThroughput * averageScale);
	}

	/**
	 * Gets the percent value that this second number is different from the first. Protects against divide by zero
	 * situations.
	 *
	 * @param comparedTo the first which the second number will be compared to
	 * @param current the second number
	 * @return the percent that it is different (or -1 for all errors)
	 */
	private static int percentDifference(long comparedTo, long current) {
		if (comparedTo == 0)
		{
			return -1;
		}
		else
		{
			// The result is truncated to int. For example, comparedTo 200 and current 150 gives
			// -25, reported as 25.
			int percent = (int)((current - comparedTo) * 100.0f / comparedTo);
			
			return percent < 0 ? percent * -1 : percent;
		}
	}
	
	/**
	 * Clears the spike and drop samples when it's determined that the network is running smooth again.
	 */
	private void clearAnomalyState() {
		boolean loggingMessageNeeded = false;
		
		if (spikeSamples.size() != 0) {
			loggingMessageNeeded = true;
			spikeSamples.clear();
		}
		
		if (dropSamples.size() != 0) {
			loggingMessageNeeded = true;
			dropSamples.clear();
		}
		
		if (loggingMessageNeeded) {
			DRMUtilities.logDebug("BandwidthCalculator", "The network traffic is normal again.");
		}
	}

	
	/**
	 * Passes another throughput value into this bandwidth calculation to incrementally update the overall average.
	 *
	 * @param bytesPerSecond the new number of bytes per second to pass in to this bandwidth calculator
	 * @return the latest average throughput
	 */
	public final long addThroughputSample(long bytesPerSecond) {
		boolean recalculate = false;
		
		DRMUtilities.logDebug("BandwidthCalculator", "Processing new throughput: %d (current average %d)", bytesPerSecond, getAverageThroughput());
		
		// Also true after reset() or when all window samples were zero. The window is seeded with
		// sampleWindowSize copies of initialThroughput plus the new sample, and trimming then
		// drops one seed. With window 7, initial 1000 and sample 2000, the average is
		// (6*1000+2000)/7 = 1142.
		if (averageThroughput == 0) {
			ThroughputSample theSample = new ThroughputSample(initialThroughput, ThroughputState.NORMAL);
			for (int i = 0; i < sampleWindowSize; i++) {
				recentSamples.add(theSample);
			}
			
			theSample = new ThroughputSample(bytesPerSecond, ThroughputState.NORMAL);
			recentSamples.add(theSample);
			
			recalculate = true;
		} else {
			// With average 1000, a sample of 1300 or more is SPIKE, 800 to 1299 is NORMAL, and
			// below 800 is DROP. All arithmetic is in long.
			ThroughputSample theSample =
				new ThroughputSample(bytesPerSecond,
									 averageThroughput * (spikeThresholdPercent + 100) / 100 > bytesPerSecond ? 
										 averageThroughput * (100 - dropThresholdPercent) / 100 <= bytesPerSecond ? 
											 ThroughputState.NORMAL : ThroughputState.DROP : ThroughputState.SPIKE);
			
			switch (theSample.state) {
				case DROP:
					dropSamples.add(theSample);
					// Below the count threshold the drop is only queued, and the average is left
					// unchanged.
					if (dropSamples.size() < dropCountThreshold) {
						DRMUtilities.logDebug("BandwidthCalculator",
								"The network traffic is unstable: DROP detected with %d percents under current throughput.",
								percentDifference(averageThroughput, theSample.throughput));
						break;
					}
					
					// The lowest queued drop is chosen; the rest are discarded by
					// clearAnomalyState.
					theSample = dropSamples.poll();
					
					for (ThroughputSample sample : dropSamples) {
						theSample = sample.throughput < theSample.throughput ? sample : theSample;
					}
					
					// The window restarts from this single sample, so the new average equals it
					// until more samples arrive.
					theSample.state = ThroughputState.NORMAL;
					recentSamples = new LinkedList<ThroughputSample>();
					recentSamples.add(theSample);
					
					clearAnomalyState();
					
					// averageThroughput still holds the old value here, so the logged percent is
					// relative to it.
					DRMUtilities.logDebug("BandwidthCalculator",
										"The network traffic just improved with %d percents.",
										percentDifference(averageThroughput, theSample.throughput));
					
					recalculate = true;
					break;
				case NORMAL:
					// Only a NORMAL sample or a resolved anomaly clears both queues. Spikes and
					// drops accumulate independently and need not be consecutive.
					clearAnomalyState();
					
					recentSamples.add(theSample);
					recalculate = true;
					break;
				case SPIKE:
					spikeSamples.add(theSample);
					
					if (spikeSamples.size() < spikeCountThreshold) {
						DRMUtilities.logDebug("BandwidthCalculator",
											"The network traffic is unstable: SPIKE detected with %d percents over current throughput.",
											percentDifference(averageThroughput, theSample.throughput));
						break;
					}
					
					theSample = spikeSamples.poll();
					
					for (ThroughputSample sample : spikeSamples) {
						theSample = sample.throughput < theSample.throughput ? sample : theSample;
					}
					
					// With average 1000, a lowest spike of 2000 and weight 0.95, the result is
					// 1000*0.05 + 2000*0.95 = 1950.
					int moderatedValue = (int) (averageThroughput * (1 - spikeWeight) + theSample.throughput * spikeWeight);
					
					DRMUtilities.logDebug("BandwidthCalculator",
										"Spike of %d moderated to %d using the current average %d and the spike weight of %f",
										theSample.throughput, moderatedValue, averageThroughput, spikeWeight);

					theSample = new ThroughputSample(moderatedValue, ThroughputState.NORMAL);
					
					// Perform a full reset of the average otherwise the spike will affect the average too much
					recentSamples.clear();
					// Filling the whole window makes the new average exactly the moderated value.
					for (int i = 0; i < sampleWindowSize; i++) {
						recentSamples.add(theSample);
					}
					
					clearAnomalyState();
					
					DRMUtilities.logDebug("BandwidthCalculator",
										"The network traffic just improved with %d percents.",
										percentDifference(averageThroughput, theSample.throughput));
					
					recalculate = true;
					break; 
				default:
					// The classification above yields only the three handled states.
					DRMUtilities.logError("BandwidthCalculator", "Impossible state reached: " + theSample.state);
			}
		}
		
		if (recalculate) {
			// If we have excess samples then remove them from the beginning of the list
			while (recentSamples.size() > sampleWindowSize) {
				recentSamples.remove();
			}
			
			// Every recalculating path adds at least one sample, but sampleWindowSize must be at
			// least 1. Otherwise trimming empties the window and the division throws
			// ArithmeticException. Integer division truncates.
			long subTotal = 0;

			for (ThroughputSample aSample : recentSamples) {
				subTotal += aSample.throughput;
			}

			// Calculate the new average throughput from our last sample window
			averageThroughput = subTotal / recentSamples.size();
			
			DRMUtilities.logDebug("BandwidthCalculator", "Calculated new average network throughput: %d", getAverageThroughput());
		}
		
		return getAverageThroughput();
	}

	/**
	 * Resets this calculator, so that it can be used to start measuring the throughput of a new set of samples.
	 */
	public final void reset()
	{
		// A zero average makes the next sample reseed the window from initialThroughput.
		averageThroughput = 0;
		
		recentSamples.clear();
		dropSamples.clear();
		spikeSamples.clear();
	}
}
