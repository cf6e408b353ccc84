package com.welteno.android.core.widgets.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * <p>Per-child layout information for a CheckablesGroup; a missing width or height
 * defaults to wrap_content.</p>
 */
public class CheckablesGroupLayoutParams extends LinearLayout.LayoutParams {
    /**
     * Creates a new set of layout parameters with the specified width and height.
     *
     * @param width  Either {@link #FILL_PARENT} or {@link #WRAP_CONTENT} or a fixed size in pixels.
     * @param height Either {@link #FILL_PARENT} or {@link #WRAP_CONTENT} or a fixed size in pixels.
     */
    public CheckablesGroupLayoutParams(int width, int height) {
        super(width, height);
    }

    /**
     * Creates a new set of layout parameters. The values are extracted from
     * the supplied attributes set and context.
     *
     * @param c The application environment
     * @param attrs The set of attributes from which to extract the layout
     *              parameters values
     */
    public CheckablesGroupLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Replaces the base parsing, whose getLayoutDimension call throws when layout_width or
     * layout_height is missing. Here a missing value becomes WRAP_CONTENT.
     */
    @Override protected void setBaseAttributes(TypedArray a,
        int widthAttr, int heightAttr) {

        if (a.hasValue(widthAttr)) {
            this.width = a.getLayoutDimension(widthAttr, "layout_width");
        } else {
            this.width = WRAP_CONTENT;
        }

        if (a.hasValue(heightAttr)) {
            this.height = a.getLayoutDimension(heightAttr, "layout_height");
        } else {
            this.height = WRAP_CONTENT;
        }
    }
}
