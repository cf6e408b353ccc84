package com.welteno.android.core.fragments;

/**
 * The errorCode field carries the code handed to notifyError; ErrorListener passes its error code
 * here.
 */
class NotifyErrorRunnable implements Runnable {
    final BasePlayerFragment fragment;
    final int errorCode;

    public NotifyErrorRunnable(BasePlayerFragment fragment, int errorCode) {
        this.fragment = fragment;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        fragment.notifyError(errorCode);
    }
}
