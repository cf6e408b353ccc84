package com.welteno.android.core.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.popups.EmbeddedPopupFragment;
import com.welteno.android.core.fragments.popups.EmbeddedPopupListener;

/**
 * This is the fallback for error popups without their own listener: every action goes to
 * onPopupAction.
 */
class DefaultPopupListener implements EmbeddedPopupListener {

    final FullScreenPlayerEventListener fragment;

    final FragmentActivity activity;

    DefaultPopupListener(FullScreenPlayerEventListener fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onEmbeddedPopupResult(EmbeddedPopupFragment popupFragment, int actionId,
                                      CharSequence inputText, Bundle extras) {
        // Dismiss the popup.
        popupFragment.dismissPopup();

        // Make sure we didn't replace the popup with something else and that it's the same one.
        if (fragment.popup == popupFragment) {
            // The reference is cleared only if it is still this popup, so a replacing popup is not
            // lost.
            fragment.popup = null;
            fragment.popupPriority = 0;
        }

        // Pass the action and the popup's user data on to the listener.
        extras = popupFragment.getUserData();
        fragment.onPopupAction(activity, actionId, extras);
    }

}
