/*
 * Closes the quality window on a touch outside it while the popup's auto-dismiss flag is set,
 * consuming that event; every other event returns false and gets the window's normal handling.
 */
package com.welteno.android.core.widgets.popup.filter;

import android.view.MotionEvent;
import android.view.View;

class QualityTouchListener implements View.OnTouchListener {
    final QualityPopup qualityPopup;

    QualityTouchListener(QualityPopup qualityPopup) {
        this.qualityPopup = qualityPopup;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.qualityPopup.isAutoDismissOnTouchOutsideEnabled() && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.qualityPopup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
