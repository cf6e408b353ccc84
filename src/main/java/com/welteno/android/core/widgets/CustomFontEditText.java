/*
 * Edit text that swaps every requested typeface for the FontManager font of the same style. In
 * layout-editor preview both overloads do nothing. Any failure, including in FontManager, is
 * caught and logged, and the previous typeface is kept.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welteno.android.core.util.AppLog;

public class CustomFontEditText extends EditText {
    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            try {
                // Only tf's style is used; a null tf throws here and ends up in the log.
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
