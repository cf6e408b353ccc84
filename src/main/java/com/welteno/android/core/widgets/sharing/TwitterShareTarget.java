/*
 * Finds installed activities that accept plain-text ACTION_SEND and keeps those whose package or
 * activity name contains twitter or tweet. getNotFoundMessageId supplies the Twitter-specific
 * not-found string id.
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
 * Share target for Twitter applications.
 */
public class TwitterShareTarget extends ShareTarget {
    /**
     * Matched as lowercase substrings against both the package and the activity name.
     */
    private static final String[] keywords = new String[] { "twitter", "tweet" };

    @Override
    public int getNotFoundMessageId() {
        return StringRes.application_not_found_body_twitter;
    }

    @Override
    public List<ResolveInfo> queryTargets(Context context) {
        // take a list of plain text share handlers
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(share,
                PackageManager.MATCH_DEFAULT_ONLY);

        // filter them
        final List<ResolveInfo> filtered = new ArrayList<ResolveInfo>();

        for (final ResolveInfo resolveInfo : list) {
            final String packageName = resolveInfo.activityInfo.packageName;
            final String activityName = resolveInfo.activityInfo.name;

            for (final String keyword : keywords) {
                // Entries with a null package or activity name are skipped. Lowercasing with
                // Locale.US keeps locale rules such as the Turkish dotless i from changing a
                // match. Example: com.twitter.android matches on its package.
                if (packageName == null || activityName == null
                        || !((packageName.toLowerCase(Locale.US).contains(keyword)) || (activityName.toLowerCase(Locale.US)
                        .contains(keyword)))) {
                    continue;
                }
                filtered.add(resolveInfo);
            }
        }

        return filtered;
    }

}
