/*
 * Share target that keeps the plain-text ACTION_SEND handlers belonging to Google+. Intent
 * creation is inherited from ShareTarget.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welteno.android.core.widgets.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of a google plus sharing target.
 * 
 */
public class GooglePlusShareTarget extends ShareTarget {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNotFoundMessageId() {
		return StringRes.application_not_found_body_google_plus;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ResolveInfo> queryTargets(Context context) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		List<ResolveInfo> targetResolveInfos = new ArrayList<ResolveInfo>();
		for (ResolveInfo resolveInfo : resolveInfos) {

			// A handler qualifies when its package or activity name contains the Google+ package
			// string, compared in lower case, and both names must be non-null. Locale.US keeps the
			// lowercasing independent of the device language, for example the Turkish dotted i.
			if (resolveInfo.activityInfo.packageName != null && resolveInfo.activityInfo.name != null
					&& (resolveInfo.activityInfo.packageName.toLowerCase(Locale.US).contains("com.google.android.apps.plus") || resolveInfo.activityInfo.name
							.toLowerCase(Locale.US).contains("com.google.android.apps.plus"))) {
				targetResolveInfos.add(resolveInfo);
			}
		}
		// Empty when nothing matches, which SharePopup treats as not installed.
		return targetResolveInfos;
	}

}
