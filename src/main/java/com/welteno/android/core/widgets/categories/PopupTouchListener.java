/*
 * Touch interceptor for the popup window: a touch outside the popup dismisses it and consumes the
 * event, while any other touch returns false so the popup handles it normally.
 */
package com.welteno.android.core.widgets.categories;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener
{
    final CategoriesPopup popup;
    PopupTouchListener(CategoriesPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {	
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_OUTSIDE)
        {
            popup.popupWindow.dismiss();
            return true;
        }
        else return false;
    }
}
