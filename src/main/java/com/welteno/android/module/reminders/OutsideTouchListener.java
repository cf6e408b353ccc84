/*
 * Touch interceptor that closes the account popup when a touch lands outside its window.
 */
package com.welteno.android.module.reminders;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

    final AccountPopup popup;

    OutsideTouchListener(AccountPopup accountPopup) {
        this.popup = accountPopup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only outside touches are consumed; any other event returns false, so PopupWindow handles
        // it normally.
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            result = true;
        }
        return result;
    }

}
