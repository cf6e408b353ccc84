/*
 * Dashboard tile for the at-home live module. It supplies its label and an icon chosen by the base
 * button's image mode. Opening it asks the hosting activity to start registration, with a
 * LiveIconClickListener as the callback.
 */
package com.welteno.android.module.live;

import android.content.Context;
import android.util.AttributeSet;

import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.widgets.IconButton;

public class LiveIcon extends IconButton {

    public LiveIcon(Context context) {
        super(context);
    }

    public LiveIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLabelResId() {
        return TileLabelIds.dashboard_at_home;
    }

    @Override
    protected int getIconResId() {
        // Any image mode other than large or small gives 0, meaning no icon resource.
        switch (getImageMode()) {
            case LARGE_IMAGE:
                return LiveDrawableIds.icon_live;
            case SMALL_IMAGE:
                return LiveDrawableIds.icon_live_s;
            default:
                return 0;
        }
    }

    @Override
    protected void openModule() {

        // The cast needs the view's context to be a RegistrationStarterActivity, otherwise it
        // throws ClassCastException.
        RegistrationStarterActivity activity =
                (RegistrationStarterActivity) getContext();

        activity.startRegistration(new LiveIconClickListener(this));
    }
}
