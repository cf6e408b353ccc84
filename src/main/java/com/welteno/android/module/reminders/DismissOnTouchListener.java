/*
 * Touch interceptor for a ReminderPopup's window. A touch reported as ACTION_OUTSIDE dismisses the
 * popup window and is consumed, and any other touch returns false so the window handles it
 * normally.
 */
package com.welteno.android.module.reminders;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
    final ReminderPopup popup;

    DismissOnTouchListener(final ReminderPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.popup.popupWindow.dismiss();
            handled = true;
        }
        return handled;
    }
}
