/*
 * Static helpers that turn a TimeRange and a moment into a progress percentage or a count of
 * elapsed units, and format times as hours and minutes in the default locale.
 */
package com.welteno.android.core.widgets;

import com.welteno.android.core.data.TimeRange;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeProgressUtils {

	public static int getProgressPercent(Date value, TimeRange timeRange) {
		int result = 0;

		if (timeRange != null && value != null) {

			long currentTimeValue = value.getTime() - timeRange.getStartTime().getTime();

			if (timeRange.getDuration() != 0) {
				// The result is not clamped: a moment before the start gives a negative percent,
				// and one after the end gives more than 100. For example, 90 minutes into a
				// 60-minute range gives 5400000 * 100 / 3600000 = 150.
				result = (int) (currentTimeValue * 100 / (timeRange.getDuration()));
			}
		}

		return result;
	}

	/**
	 * @param units     - length of one "unit" in milliseconds, clamped to [1, duration]
	 * @return elapsed time in "units"
	 */
	public static long getElapsedUnits(TimeRange timeRange, long units) {
		return getElapsedUnits(new Date(), timeRange, units);
	}

	/**
	 * @param units       - length of one "unit" in milliseconds, clamped to [1, duration]
	 * @return elapsed time in "units"
	 */
	public static long getElapsedUnits(Date currentTime, TimeRange timeRange, long units) {
		long result = 0;

		if (timeRange != null) {
			long startTimeMillis = timeRange.getStartTime().getTime();
			long durationMillis = timeRange.getDuration();

			// A start time of 0 or a duration of zero or less yields 0.
			if (startTimeMillis != 0 && durationMillis > 0) {
				if (units < 1) units = 1;
				else if (units > durationMillis) units = durationMillis;

				long currentTimeValue = currentTime.getTime() - startTimeMillis;

				if (currentTimeValue < 0) currentTimeValue = 0;
				else if (currentTimeValue > durationMillis) currentTimeValue = durationMillis;

				// Example: 25 minutes into a 60-minute range with 10-minute units gives 1500000 /
				// 600000 = 2. The clamping above caps the result at the duration divided by units.
				result = currentTimeValue / units;
			}
		}

		return result;
	}

	public static String formatWindow(TimeRange timeRange) {
		String startTime = formatTime(timeRange.getStartTime());
		String stopTime = formatTime(timeRange.getEndTime());

		return startTime + " - " + stopTime;
	}

	public static String formatTime(Date value) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		return formatter.format(value);
	}

	public static int getCurrentProgressPercent(TimeRange timeRange) {
		return timeRange == null ? 0 : getProgressPercent(new Date(), timeRange);
	}
}
