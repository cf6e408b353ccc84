/*
 * Runnable that calls onPinDismissed on the dialog's result listener; the dialog posts it to the
 * main thread from onPinCancelled.
 */
package com.welteno.android.core.widgets.parental;

class NotifyDismissTask implements Runnable {

    final PinEnterDialog dialog;

    NotifyDismissTask(PinEnterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.resultListener.onPinDismissed();
    }
}
