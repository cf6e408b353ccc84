/*
 * Closes the share chooser popup on a touch outside it and consumes that event. Other touches
 * return false so the list handles them.
 */
package com.welteno.android.core.widgets.sharing;

import android.view.MotionEvent;
import android.view.View;

class ResolveInfoPopupTouchListener implements View.OnTouchListener {
    ResolveInfoPopup popup;

    public ResolveInfoPopupTouchListener(ResolveInfoPopup popup) {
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
