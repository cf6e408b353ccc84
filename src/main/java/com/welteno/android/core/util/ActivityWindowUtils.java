package com.welteno.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import com.welteno.android.core.configuration.RuntimeConfiguration;
import com.welteno.android.core.configuration.RuntimeConfigurationProvider;

/**
 * Utility methods related to activities.
 */
public final class ActivityWindowUtils {

    /**
     * Performs window settings changes for devices below API level 17: a 32-bit window format where the display
     * supports it, and dithering.
     * 
     * @param activity
     *            the activity to apply settings to
     */
    @SuppressWarnings("deprecation")
    public static final void applyLegacyWindowSettings(final Activity activity) {
        // Only devices below API level 17 get these settings. On 17 and above the method changes
        // nothing.
        if (Build.VERSION.SDK_INT < 17) {
            final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // The display format is tested bitwise against RGBA_8888, and any shared set bit
            // counts as support. Dithering is added whether or not the format is switched.
            final int pixelFormat = windowManager.getDefaultDisplay().getPixelFormat();

            // use a 32-bit window format where the display supports it
            if ((pixelFormat & PixelFormat.RGBA_8888) > 0) {
                activity.getWindow().setFormat(PixelFormat.RGBA_8888);
            }

            // enable dithering
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        }
    }

    /**
     * Requests sensor portrait orientation for compact configurations and sensor landscape orientation otherwise.
     * 
     * @param activity
     *            the activity to apply orientation changes to.
     * @return <code>true</code> if a new orientation was requested and differs from the current one;
     *         <code>false</code> otherwise.
     */
    @SuppressWarnings("deprecation")
    public static final boolean toggleOrientation(final Activity activity) {
        // The current request is read before any change, so a second call with the same
        // configuration requests nothing and returns false.
        final int requestedOrientation = activity.getRequestedOrientation();
        final Resources resources = activity.getResources();
        final RuntimeConfiguration configuration = RuntimeConfigurationProvider.get(activity.getApplicationContext());
        final int orientation = resources.getConfiguration().orientation;

        // Compact configurations get sensor portrait and all others get sensor landscape.
        if (configuration.isCompact()) {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                // Reports whether the screen must actually rotate. A compact device now in
                // landscape returns true. One already in portrait returns false even though the
                // request was made.
                return orientation != Configuration.ORIENTATION_PORTRAIT;
            }
        } else if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            return orientation != Configuration.ORIENTATION_LANDSCAPE;
        }

        // Reached when the wanted orientation was already requested. Nothing is changed.
        return false;
    }

}
