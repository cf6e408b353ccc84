/*
 * Posted as a Runnable, it reads the context from the listener's icon only at run time and hands
 * the two looked-up strings to PopupManager.showInfo.
 */
package com.welteno.android.module.recordings;

import android.support.v4.app.FragmentActivity;

import com.welteno.android.core.widgets.popup.PopupManager;

/**
 * Shows a popup telling that the decoder is not accessible.
 */
class NoDecoderDialogRunnable implements Runnable {
    NoDecoderDialogRunnable(RecordingsIconListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Requires the icon's context to be a FragmentActivity; otherwise the cast throws
        // ClassCastException.
        PopupManager.showInfo((FragmentActivity) listener.icon.getContext(), listener.icon.getContext().getString(RecordingsStrings.error_message_no_access_to_decoder), listener.icon.getContext().getString(RecordingsStrings.registration_decoder_not_detected));
    }

    final RecordingsIconListener listener;
}
