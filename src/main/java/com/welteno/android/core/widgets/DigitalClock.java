/*
 * Text view clock driven by a ClockTicker that runs on a Handler created at each attach. detached
 * is set when the view leaves its window and cleared again on reattach.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

public class DigitalClock extends CustomFontTextView {
    Handler handler;

    Runnable ticker;
    
    boolean detached = false;

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigitalClock(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        handler = new Handler();
        ticker = new ClockTicker(this);
        
        // Runs once right away instead of waiting for a scheduled first call.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

}
