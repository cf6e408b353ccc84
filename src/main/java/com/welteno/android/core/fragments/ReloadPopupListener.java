package com.welteno.android.core.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.fragments.popups.EmbeddedPopupFragment;
import com.welteno.android.core.fragments.popups.EmbeddedPopupListener;

/**
 * This behaves like RetryPopupListener. Action 4 calls play(), and any other action goes to
 * onPopupAction.
 */
class ReloadPopupListener implements EmbeddedPopupListener {

    final FullScreenPlayerEventListener fragment;

    final MediaAssetPlayerFragment player;

    final FragmentActivity activity;

    ReloadPopupListener(FullScreenPlayerEventListener fragment, MediaAssetPlayerFragment player,
                        FragmentActivity activity) {
        this.fragment = fragment;
        this.player = player;
        this.activity = activity;
    }

    @Override
    public void onEmbeddedPopupResult(EmbeddedPopupFragment popupFragment, int actionId,
                                      CharSequence inputText, Bundle extras) {
        // Dismiss the popup.
        popupFragment.dismissPopup();

        // Make sure we didn't replace the popup with something else and that it's the same one.
        if (fragment.popup == popupFragment) {
            // The reference is cleared only if it is still this popup; a newer popup keeps its
            // reference and priority.
            fragment.popup = null;
            fragment.popupPriority = 0;
        }

        // The passed extras are replaced by the popup's user data, which carries the error code
        // for popups from onErrorCode.
        extras = popupFragment.getUserData();
        if (actionId == 4) {
            player.play();
        } else {
            // Signal the action to the fragment's handler. If it is not "their" popup, that
            // implementation can ignore the request.
            fragment.onPopupAction(activity, actionId, extras);
        }
    }

}
