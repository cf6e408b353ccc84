/*
 * Dismisses the tablet search widget's popup when a touch lands outside it and consumes that
 * event. Every other touch returns false and is handled normally.
 */
package com.welteno.android.core.widgets.search;

import android.view.MotionEvent;
import android.view.View;

class TabletSearchTouchListener implements View.OnTouchListener {
    TabletSearchWidget widget;

    public TabletSearchTouchListener(TabletSearchWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            widget.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
