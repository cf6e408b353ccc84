/*
 * Forwards each Facebook session status change, with its session, state and any exception,
 * unchanged to the activity's onSessionStateChanged.
 */
package com.welteno.android.core.widgets.sharing;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
    final ShareToFacebookActivity activity;

    FacebookSessionCallback(ShareToFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        activity.onSessionStateChanged(session, state, exception);
    }

}
