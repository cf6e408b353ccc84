package com.welteno.android.core.widgets.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.welteno.android.core.widgets.StyleableIds;

/** Extends {@link android.view.ViewGroup.MarginLayoutParams} with a gravity. */

@SuppressWarnings("JavadocReference") public class AspectLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Specify how to place the object within the remaining space
     */
    public int gravity = -1;

    /**
     * Creates a new set of layout parameters with the specified width and
     * height.
     */
    public AspectLayoutParams(int width, int height) {
        // Gravity stays -1, which the layout treats as top-left.
        super(width, height);
    }

    /**
     * Creates a new set of layout parameters. The values are extracted from the supplied attributes set and context;
     * the gravity is read from <code>android:layout_gravity</code>.
     *
     * @param context Context for application resources.
     * @param attrs   Attributes to apply to the layout.
     */
    public AspectLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read from the layout's own styleable. A missing layout_gravity leaves -1.
        TypedArray a = context
            .obtainStyledAttributes(attrs, StyleableIds.AspectKeepingLayout);

        gravity = a.getInt(StyleableIds.AspectKeepingLayout_android_layout_gravity, -1);

        a.recycle();
    }

    /**
     * Creates a new set of layout parameters from the given ones.
     */
    public AspectLayoutParams(ViewGroup.LayoutParams params) {
        // Only width and height are copied. Margins start at zero and gravity is -1.
        super(params);
    }
}
