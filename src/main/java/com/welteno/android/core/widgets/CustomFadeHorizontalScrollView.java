/*
 * Horizontal scroll view with 60 pixel fading edges on both sides and overscroll turned off.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomFadeHorizontalScrollView extends HorizontalScrollView {

    private int solidColor = 0;

    public CustomFadeHorizontalScrollView(Context context) {
        super(context);
        setProperties(context);
    }

    public CustomFadeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProperties(context);
    }

    public CustomFadeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setProperties(context);
    }

    private void setProperties(Context context) {
        setHorizontalFadingEdgeEnabled(true);
        setFadingEdgeLength(60);
    }

    @Override
    public int getOverScrollMode() {
        // Always reporting never turns off the overscroll effect, whatever mode is set on the
        // view.
        return OVER_SCROLL_NEVER;
    }

    @Override
    public int getSolidColor() {
        // Zero tells the fading-edge drawing that there is no solid background color, so the edges
        // fade by transparency.
        return solidColor;
    }
}
