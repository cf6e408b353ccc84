/*
 * Dismisses a finished popup and passes its result code and user data, with the activity, to
 * PopupErrorHandler.onPopupResult. The handler's popup and error code are cleared only when the
 * finished popup is the one it tracks, so results from other popups leave that state intact.
 */
package com.welteno.android.core.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.popups.PopupFragment;
import com.welteno.android.core.fragments.popups.PopupListener;

/**
 * Popup result listener implementation. Dismisses the popup and forwards its
 * result to the owner.
 */
class PopupResultListener implements PopupListener {
    final PopupErrorHandler owner;
    final FragmentActivity fragment;

    PopupResultListener(PopupErrorHandler owner, FragmentActivity fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onPopupResult(final PopupFragment popup, int resultCode, CharSequence choice, final Bundle extras) {
        popup.dismiss();
        if (owner.popup == popup) {
            owner.popup = null;
            owner.errorCode = 0;
        }

        // The choice and extras arguments are not forwarded; only the popup's user data is.
        Bundle userData = popup.getUserData();
        owner.onPopupResult(fragment, resultCode, userData);
    }
}
