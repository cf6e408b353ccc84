/*
 * Increments the native presentation counter of a content item and turns any status other than
 * STATS_STATUS_OK into a StatsException.
 */
package com.welteno.ilite.stats;

import com.welteno.ilite.jni.STATS;

/**
 *
 * This class offers API to update the PresentationCounter
 *
 */
public final class PresentationCounter {

	public static void incrementPresentationCounter(String contentId) throws StatsException{
		int status = STATS.nativeIncrementPresentationCounter(contentId);
		if (status != StatsStatus.STATS_STATUS_OK.getValue()) {
			// The raw code is mapped to StatsStatus, so the exception carries the enum rather than
			// the integer.
			throw new StatsException(StatsStatus.fromValue(status));
		}
	}
}
