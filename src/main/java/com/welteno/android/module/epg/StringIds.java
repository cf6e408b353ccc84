package com.welteno.android.module.epg;

/**
 * String ids of the guide module, from this package's R: the category filter labels, the module
 * label, the sharing and reminder texts and the day names of the search results.
 */
public final class StringIds {
    public static final int epg_categories_order_url = R.string.epg_categories_order_url;
    public static final int filter_all_channels = R.string.filter_all_channels;
    public static final int filter_at_home = R.string.filter_at_home;
    public static final int filter_en_route = R.string.filter_en_route;
    public static final int filter_favorite_channels = R.string.filter_favorite_channels;
    public static final int general_epg = R.string.general_epg;
    public static final int reminder_add_to_callendar_error = R.string.reminder_add_to_callendar_error;
    public static final int select_category = R.string.select_category;
    public static final int sharing_on_channel = R.string.sharing_on_channel;
    public static final int today = R.string.today;
    public static final int tomorrow = R.string.tomorrow;
}
