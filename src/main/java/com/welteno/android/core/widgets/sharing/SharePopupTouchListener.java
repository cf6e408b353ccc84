/*
 * Closes the share menu when a touch arrives outside it and consumes that event. Any other touch
 * returns false for normal handling.
 */
package com.welteno.android.core.widgets.sharing;

import android.view.MotionEvent;
import android.view.View;

class SharePopupTouchListener implements View.OnTouchListener {
    SharePopup popup;

    public SharePopupTouchListener(SharePopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
