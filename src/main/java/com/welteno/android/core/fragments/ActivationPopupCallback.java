package com.welteno.android.core.fragments;

import android.os.Bundle;

import com.welteno.android.core.fragments.popups.EmbeddedPopupFragment;
import com.welteno.android.core.fragments.popups.EmbeddedPopupListener;

/**
 * This answers the activation popup. Action 1 runs onConfirm and any other action runs onCancel,
 * so exactly one runnable runs per result.
 */
class ActivationPopupCallback implements EmbeddedPopupListener {

    final FullScreenPlayerEventListener fragment;

    final Runnable onConfirm;

    final Runnable onCancel;

    ActivationPopupCallback(FullScreenPlayerEventListener fragment, Runnable onConfirm,
                            Runnable onCancel) {
        this.fragment = fragment;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    public void onEmbeddedPopupResult(EmbeddedPopupFragment fragment, int actionId,
                                      CharSequence inputText, Bundle extras) {
        // Dismiss the popup.
        fragment.dismissPopup();

        // Make sure we didn't replace the popup with something else and that it's the same one.
        if (this.fragment.popup == fragment) {
            // Only the popup this callback belongs to is forgotten. If a newer popup replaced it,
            // clearing here would drop that popup's reference and priority.
            this.fragment.popup = null;
            this.fragment.popupPriority = 0;
        }

        // Action 1 is the OK button; any other action cancels.
        if (actionId == 1) {
            onConfirm.run();
        } else {
            onCancel.run();
        }
    }

}
