/*
 * Radio button that routes both setTypeface overloads to the FontManager font for the given style,
 * discarding the passed typeface itself. In layout-editor preview the calls are skipped. Errors
 * are caught as Throwable and logged, so the button keeps its previous font.
 */
package com.welteno.android.core.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.welteno.android.core.util.AppLog;

public class CustomFontRadioButton extends RadioButton {
    public CustomFontRadioButton(Context context) {
        super(context);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            try {
                // The style is taken from tf, so a null tf throws and is caught and logged below.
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
