/*
 * A ViewPager that never shows an over-scroll effect and survives IllegalArgumentException during
 * touch handling by logging it and reporting the event as unhandled.
 */
package com.welteno.android.module.epg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welteno.android.core.util.AppLog;

public class EpgViewPager extends ViewPager {

    public EpgViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EpgViewPager(Context context) {
        super(context);
    }

    public int getOverScrollMode() {
        return View.OVER_SCROLL_NEVER;
    }

    /**
     * Catching the exception here keeps a bad touch sequence from crashing the app; the gesture is
     * simply dropped.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            return super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            AppLog.e("EpgViewPager", e.getMessage());
            return false;
        }
    }
}
