/*
 * When the login button has fetched user info, stores the user on the activity and refreshes its
 * UI, then runs any pending action.
 */
package com.welteno.android.core.widgets.sharing;

import com.welteno.android.core.util.AppLog;
import com.facebook.FacebookException;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton.UserInfoChangedCallback;

class FacebookUserInfoCallback implements UserInfoChangedCallback {
    final ShareToFacebookActivity activity;

    FacebookUserInfoCallback(ShareToFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserInfoFetched(GraphUser user) {
        activity.currentUser = user;
        activity.updateUi();
        try {
            // The user and UI are updated before this call, so a failing pending action leaves
            // them updated. Its FacebookException is only logged.
            activity.performPendingAction();
        } catch (FacebookException e) {
            AppLog.e("ShareToFacebookActivity", e.getMessage());
        }
    }

}
