package com.welteno.android.module.live;

import com.welteno.android.app.ncplus.R;

/**
 * String ids of the live dashboard tiles' labels, from the application's R.
 */
public final class TileLabelIds {
    public static final int dashboard_at_home = R.string.dashboard_at_home;
    public static final int dashboard_en_route = R.string.dashboard_en_route;
}
