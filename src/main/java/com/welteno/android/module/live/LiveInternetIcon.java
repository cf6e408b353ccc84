/*
 * Dashboard tile for the en-route live module, with a label and an icon chosen by image mode like
 * the at-home tile. Opening it builds an Intent for LivePlayerActivity that carries the preview
 * source type. It passes that Intent to the hosting activity's startActivityAfterRegistration.
 */
package com.welteno.android.module.live;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.welteno.android.core.SourceType;
import com.welteno.android.core.activities.RegistrationStarterActivity;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;
import com.welteno.android.core.widgets.IconButton;

public class LiveInternetIcon extends IconButton {

    public LiveInternetIcon(Context context) {
        super(context);
    }

    public LiveInternetIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveInternetIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLabelResId() {
        return TileLabelIds.dashboard_en_route;
    }

    @Override
    protected int getIconResId() {
        // Any image mode other than large or small gives 0, meaning no icon resource.
        switch (getImageMode()) {
            case LARGE_IMAGE:
                return LiveDrawableIds.icon_live_internet;
            case SMALL_IMAGE:
                return LiveDrawableIds.icon_live_internet_s;
            default:
                return 0;
        }
    }

    @Override
    protected void openModule() {

        Intent afterRegistration = new Intent(getContext(), LivePlayerActivity.class);

        // Below Ice Cream Sandwich the player is told to use INTERNET_RTSP; from that release on
        // it gets INTERNET.
        boolean isBelowIcs = RuntimeConfigurationProvider.isBelowIcs();
        afterRegistration.putExtra("PARAM_PREVIEW_SOURCE_TYPE",
                isBelowIcs ? SourceType.INTERNET_RTSP : SourceType.INTERNET);

        // The cast needs the view's context to be a RegistrationStarterActivity, otherwise it
        // throws ClassCastException.
        RegistrationStarterActivity inicializer =
                (RegistrationStarterActivity) getContext();

        inicializer.startActivityAfterRegistration(afterRegistration);
    }
}
