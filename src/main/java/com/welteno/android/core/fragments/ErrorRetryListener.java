/*
 * Answers the retry popup for codes 33554437 and 134217733. It dismisses the popup, drops the
 * handler's record of it, and either retries playback or passes the action and the popup's user
 * data to the handler.
 */
package com.welteno.android.core.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.popups.PopupFragment;
import com.welteno.android.core.fragments.popups.PopupListener;

class ErrorRetryListener implements PopupListener {
    final PopupErrorHandler handler;
    final BasePlayerFragment fragment;
    final FragmentActivity activity;

    ErrorRetryListener(PopupErrorHandler handler,
                       BasePlayerFragment fragment,
                       FragmentActivity activity) {
        this.handler = handler;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onPopupResult(PopupFragment popup, int actionId, CharSequence item, Bundle userData) {
        popup.dismiss();

        // The record is cleared only when it is still this popup; the errorCode of 0 lets the next
        // error of any group show.
        if (handler.popup == popup) {
            handler.popup = null;
            handler.errorCode = 0;
        }

        // Action 4 retries playback through play. Other actions, such as 3, go to the handler
        // with the popup's user data.
        if (actionId == 4) {
            fragment.play();
        } else {
            // The popup's own bundle carries the error code that PopupErrorHandler stored when it
            // built the popup.
            userData = popup.getUserData();
            handler.onPopupResult(activity, actionId, userData);
        }
    }
}
