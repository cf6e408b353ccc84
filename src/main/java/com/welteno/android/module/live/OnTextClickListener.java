package com.welteno.android.module.live;

import android.widget.TextView;

/**
 * Listener for text widget clicks.
 */
public interface OnTextClickListener
{
    /**
     * Occurs when the text widget is clicked.
     * @param textView reference to the clicked view.
     */
    void onTextClicked(TextView textView);
}
