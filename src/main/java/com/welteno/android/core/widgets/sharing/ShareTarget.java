package com.welteno.android.core.widgets.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.welteno.android.core.widgets.StringRes;

import java.util.List;

/**
 * One way of sharing: finds the activities that can take the text and builds the intent for the
 * one picked. The link is sent as the subject, the message as the text.
 */
public abstract class ShareTarget {
    protected String link;
    protected String message;
    /**
     * The text that targets putting it in a body extra send: the message.
     */
    protected String body;

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessage(String message) {
        this.message = message;
        this.body = message;
    }

    public int getNotFoundTitleId() {
        return StringRes.application_not_found_title;
    }

    public abstract int getNotFoundMessageId();

    /**
     * A plain-text ACTION_SEND aimed at the picked activity.
     */
    protected Intent createShareIntent(ResolveInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, link);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return intent;
    }

    public abstract List<ResolveInfo> queryTargets(Context context);
}
