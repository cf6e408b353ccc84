/*
 * Narrows the base share target to mail apps. queryTargets() lists the activities that handle
 * ACTION_SENDTO with a bare mailto: URI. createShareIntent() gives the base intent that same
 * action and data, so the chosen app receives the form it was matched on.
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
 * Share target for mail applications: those that handle a "mailto:" address.
 */
public class MailShareTarget extends ShareTarget {

    @Override
    public int getNotFoundMessageId() {
        return StringRes.application_not_found_body_mail;
    }

    @Override
    protected Intent createShareIntent(ResolveInfo resolveInfo) {
        final Intent share = super.createShareIntent(resolveInfo);
        // Action and data are set after super builds the intent, so they replace any the base
        // intent carries.
        share.setAction(Intent.ACTION_SENDTO);
        share.setData(Uri.parse("mailto:"));
        return share;
    }

    @Override
    public List<ResolveInfo> queryTargets(Context context) {
        final Intent share = new Intent(Intent.ACTION_SENDTO);
        share.setData(Uri.parse("mailto:"));

        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which an
        // implicit intent can start.
        return context.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
    }

}
