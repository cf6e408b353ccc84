/*
 * Runnable the widget posts after a full PIN: clears boxes and digits, passes the PIN to the
 * widget's listener, then unlocks input.
 */
package com.welteno.android.core.widgets.parental;

class PinSubmitTask implements Runnable {

    final PinEnterWidget widget;
    final String pin;

    PinSubmitTask(PinEnterWidget widget, String pin) {
        this.widget = widget;
        this.pin = pin;

    }

    @Override
    public void run() {

        widget.reset();

        if (widget.listener != null) {
            widget.listener.onPinEntered(pin);
        }
        widget.unlockInput();

    }

}
