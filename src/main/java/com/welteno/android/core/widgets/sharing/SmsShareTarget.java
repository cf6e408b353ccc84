/*
 * Offers the SMS apps that handle the sms: scheme as share targets. It adds the share text to the
 * intent built by the base class.
 */
package com.welteno.android.core.widgets.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.welteno.android.core.widgets.StringRes;

import java.util.List;

/**
 * Share target for SMS applications.
 */
public class SmsShareTarget extends ShareTarget {

    @Override
    public int getNotFoundMessageId() {
        return StringRes.application_not_found_body_sms;
    }

    @Override
    protected Intent createShareIntent(ResolveInfo resolveInfo) {
        final Intent share = super.createShareIntent(resolveInfo);
        // The inherited body text goes into the sms_body extra.
        share.putExtra("sms_body", body);
        return share;
    }

    @Override
    public List<ResolveInfo> queryTargets(Context context) {
        final Intent share = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare sms: URI matches messaging apps. MATCH_DEFAULT_ONLY keeps only
        // activities that accept the default category.
        share.setData(Uri.parse("sms:"));

        return context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
    }

}
