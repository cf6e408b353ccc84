/*
 * SlidingDrawer subclass that measures itself to fit its handle and content instead of filling the
 * parent, using the orientation and topOffset read from the layout attributes. The constructors
 * read those attributes into fields. onMeasure then sizes the content in the space left after the
 * handle and the offset along the sliding axis, and sums the parts.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

import com.welteno.android.core.CoreException;
import com.welteno.android.core.util.AppLog;

public class OrientedSlidingDrawer extends SlidingDrawer {

    private boolean vertical;
    /**
     * Pixel gap beside the handle along the sliding axis; it is subtracted from the content's
     * space and added back into the measured size.
     */
    private int topOffset;

    public OrientedSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public OrientedSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Orientation is read as a plain int and topOffset as a dimension in pixels, both from the
        // android namespace. Orientation defaults to vertical and topOffset to 0.
        int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
        TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.topOffset });
        topOffset = a.getDimensionPixelSize(0, 0);
        a.recycle();
        vertical = orientation == SlidingDrawer.ORIENTATION_VERTICAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED spec is only logged, not rejected: the exception is thrown and caught at
        // once to carry the message, and measuring goes on.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            try {
                throw new CoreException("SlidingDrawer cannot have UNSPECIFIED dimensions");
            } catch (CoreException e) {
                AppLog.e(this.getClass().getName(), e.getMessage());
            }
        }

        final View handle = this.getHandle();
        final View content = this.getContent();
        // The handle is measured first because its measured size is subtracted from the space
        // given to the content.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        if (vertical) {
            // Example: an 800px height spec with a 60px handle and a 20px topOffset gives the
            // content a 720px spec in the same mode.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight() - topOffset, heightSpecMode));
            // The height is handle plus offset plus content, and the width is the wider of content
            // and handle; the horizontal branch mirrors this.
            height = handle.getMeasuredHeight() + topOffset + content.getMeasuredHeight();
            width = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > width) {
                width = handle.getMeasuredWidth();
            }
        } else {
            content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth() - topOffset, widthSpecMode), heightMeasureSpec);
            width = handle.getMeasuredWidth() + topOffset + content.getMeasuredWidth();
            height = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > height) {
                height = handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, height);
    }
}
