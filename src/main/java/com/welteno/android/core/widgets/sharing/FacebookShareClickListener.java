/*
 * Click listener that calls the activity's onShareClicked. A FacebookException from that call is
 * logged with its message under the ShareToFacebookActivity tag instead of propagating.
 */
package com.welteno.android.core.widgets.sharing;

import android.view.View;

import com.welteno.android.core.util.AppLog;
import com.facebook.FacebookException;

class FacebookShareClickListener implements View.OnClickListener {
    final ShareToFacebookActivity activity;

    FacebookShareClickListener(ShareToFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.onShareClicked();
        } catch (FacebookException e) {
            AppLog.e("ShareToFacebookActivity", e.getMessage());
        }
    }

}
