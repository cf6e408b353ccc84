package com.welteno.android.core.fragments;

/**
 * A listener for the cancellation of an operation.
 */
public interface CancelListener {
    /**
     * Called when the operation is cancelled.
     */
    void onCancel();
}
