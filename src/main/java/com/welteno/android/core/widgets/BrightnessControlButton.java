/*
 * Seek-bar control button that sets the brightness of the hosting activity's window. The seek
 * range 0..90 maps to brightness 0.10..1.00, so the bar never makes the screen fully dark.
 * prepareContent reads the current level back onto the bar.
 */
package com.welteno.android.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.welteno.android.core.util.AppLog;

public class BrightnessControlButton extends ControlButton {
    private int iconResId;
    private Window window;

    public BrightnessControlButton(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.brightnessButtonStyle);
    }

    public BrightnessControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void prepareContent() {
        try {
            // The context must be an Activity, otherwise this cast throws.
            WindowManager.LayoutParams layoutParams = ( (Activity)(context) ).getWindow().getAttributes();
            float current = layoutParams.screenBrightness;
            // A negative window value means there is no per-window override, so the system
            // brightness setting, in the range 0..255, is read instead.
            if (layoutParams.screenBrightness< 0) {
                int currentBrtns = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS );
                current = (float)currentBrtns/255f;
            }
            // This is the inverse of onSeekChanged. For example, a system value of 128 gives
            // 0.502; times 100 minus 10, truncated, that is progress 40.
            int currentSeek = (int)(current*100 - 10);
            seekBar.setProgress(currentSeek);
        } catch (Settings.SettingNotFoundException e) {
            AppLog.w(BrightnessControlButton.class.getSimpleName(), e.getMessage());
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // The window is cached once so that each seek change reuses it.
        window = ( (Activity)(this.context) ).getWindow();
        setMaxSeekBarValue(90);
    }

    @Override
    protected void onSeekChanged(SeekBar seekBar, int progress, boolean fromUser) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Progress 0 gives 0.10 and progress 90 gives 1.00.
        layoutParams.screenBrightness = (progress+10)/100f;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        super.readAttributes(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.BrightnessControlButton, defStyle, 0);
        // Falls back to the default lightness icon when the attribute is not set.
        iconResId = typedArray.getResourceId(StyleableIds.BrightnessControlButton_iconDrawable, DrawableResources.icon_lightness);
        typedArray.recycle();
        setImageResource(iconResId);
    }
}
