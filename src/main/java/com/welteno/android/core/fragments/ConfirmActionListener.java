/*
 * Answers the activation confirmation popup: it dismisses the popup, clears the handler's record
 * of it if that is still the handler's current popup, and then runs onConfirm for action 1 or
 * onCancel for any other action.
 */
package com.welteno.android.core.fragments;

import android.os.Bundle;

import com.welteno.android.core.fragments.popups.PopupFragment;
import com.welteno.android.core.fragments.popups.PopupListener;

class ConfirmActionListener implements PopupListener {
    final PopupErrorHandler handler;
    final Runnable onConfirm;
    final Runnable onCancel;

    ConfirmActionListener(PopupErrorHandler handler,
                          Runnable onConfirm,
                          Runnable onCancel) {
        this.handler = handler;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public void onPopupResult(PopupFragment popup, int actionId, CharSequence item, Bundle userData) {
        popup.dismiss();

        // The identity check keeps the record of a newer popup that was shown after this one.
        if (handler.popup == popup) {
            handler.popup = null;
            handler.errorCode = 0;
        }

        // PopupErrorHandler gives OK the id 1 and Cancel the id 2.
        if (actionId == 1) {
            onConfirm.run();
        } else {
            onCancel.run();
        }
    }
}
