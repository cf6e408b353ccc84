package com.welteno.android.core.epg;

/**
 * String ids of the guide's core, from this package's R: where the category order is fetched.
 */
public final class EpgStrings {
    public static final int epg_categories_order_url = R.string.epg_categories_order_url;
}
