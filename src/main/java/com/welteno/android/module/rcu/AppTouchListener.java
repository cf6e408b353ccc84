package com.welteno.android.module.rcu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Press feedback of an application cell: its background dims while pressed. The click itself is
 * handled by AppClickListener.
 */
class AppTouchListener implements View.OnTouchListener {

    final AppGridAdapter adapter;
    final TextView textView;

    AppTouchListener(AppGridAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.getBackground().setAlpha(100);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.getBackground().setAlpha(255);
                break;
        }
        // Not consumed, so the click still reaches AppClickListener.
        return false;
    }
}
