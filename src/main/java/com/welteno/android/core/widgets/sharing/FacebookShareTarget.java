/*
 * Share target that finds installed Facebook app activities handling plain-text ACTION_SEND. It
 * shares through the in-app ShareToFacebookActivity instead, passing the message as EXTRA_TEXT.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welteno.android.core.widgets.StringRes;

import java.util.ArrayList;
import java.util.List;

public class FacebookShareTarget extends ShareTarget {
    /**
     * Stored by queryTargets and used by createShareIntent, so queryTargets must run first;
     * SharePopup.shareVia keeps that order.
     */
    private Context context;

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNotFoundMessageId() {
        return StringRes.application_not_found_body_facebook;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Intent createShareIntent(ResolveInfo info) {
        Intent intent = new Intent(context, ShareToFacebookActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ResolveInfo> queryTargets(Context context) {
        this.context = context;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, as
        // startActivity requires.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        List<ResolveInfo> targetResolveInfos = new ArrayList<ResolveInfo>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            // String.matches needs the whole package name to match the pattern, and a null package
            // name is skipped.
            if (resolveInfo.activityInfo.packageName != null && resolveInfo.activityInfo.packageName.matches("com.facebook.katana")) {
                targetResolveInfos.add(resolveInfo);
            }
        }
        return targetResolveInfos;
    }
}
