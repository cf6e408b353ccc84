/*
 * Button whose typeface is always replaced by the FontManager font for the requested style. Both
 * setTypeface overloads use only the style of the passed typeface and do nothing in layout-editor
 * preview. They log any error instead of throwing, so a failed font load leaves the previous
 * typeface in place.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.welteno.android.core.util.AppLog;

public class CustomFontButton extends Button {
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            try {
                // A null tf throws inside the try and is only logged.
                super.setTypeface(FontManager.getInstance().getTypeface(getContext(), tf.getStyle()));
            } catch (Throwable t) {
                AppLog.e("FONT", "Could not set typeface!", t);
            }
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (!isInEditMode()) {
            try {
                super.setTypeface(FontManager.getInstance().getTypeface(getContext(), style), style);
            } catch (Throwable t) {
                AppLog.e("FONT", "Could not set typeface!", t);
            }
        }
    }
}
