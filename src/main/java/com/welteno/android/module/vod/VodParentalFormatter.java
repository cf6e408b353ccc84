/*
 * Turns a minimum age into a rating icon, a badge icon or a label, and builds a page range
 * caption.
 */
package com.welteno.android.module.vod;

import android.content.Context;

public final class VodParentalFormatter {

	/**
	 * Thresholds are checked from highest down, so age 14 gives parental_12 and any age below 7
	 * gives the no-limit icon.
	 */
	public static int getParentalRatingIcon(int minimumAge) {

		return minimumAge >= 18 ? DrawableIds.parental_18 :

		minimumAge >= 16 ? DrawableIds.parental_16

		: minimumAge >= 12 ? DrawableIds.parental_12 :

		minimumAge >= 7 ? DrawableIds.parental_7

		: DrawableIds.parental_no_limit;
	}

	public static int getParentalBadgeIcon(int minimumAge) {

		// Below 12 this returns 0 instead of a drawable, meaning no badge.
		return minimumAge >= 18 ? DrawableIds.parental_18 :

		minimumAge >= 16 ? DrawableIds.parental_16

		: minimumAge >= 12 ? DrawableIds.parental_12 :

		0;
	}

	public static String formatMinimumAge(Context context, int minimumAge) {

		// Ages under 7 get the no-limit text rather than a year count.
		return minimumAge >= 7 ? String.valueOf(minimumAge) + " " + context.getString(VodStringIds.general_years) :

		context.getString(VodStringIds.vod_parental_no_limit);
	}

	public static String formatPageRange(Context context, int totalCount, int pageIndex, int itemsPerPage,
			boolean lineSeparated) {

		StringBuilder output = new StringBuilder();

		if (totalCount > 0) {

			// The range is one-based and its end is capped at totalCount. Page 2 with 10 per page
			// and 25 in total gives "21-25".
			output.append(pageIndex * itemsPerPage + 1);
			output.append("-");
			output.append(Math.min((pageIndex + 1) * itemsPerPage, totalCount));

			if (lineSeparated) {

				output.append("\n");
			} else {
				output.append(" ");
			}

			output.append(context.getString(VodStringIds.vod_page_indicator_of));
			output.append(" ");
			output.append(totalCount);

		} else {

			output.append(context.getString(VodStringIds.vod_page_indicator_no_results));
		}

		return output.toString();
	}
}
