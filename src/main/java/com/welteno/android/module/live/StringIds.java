/*
 * Public int constants, each taken from the R.string field of the same name in the application's R
 * imported above, not from this package's own R. Code of the live module reads its text ids
 * through these fields.
 */
package com.welteno.android.module.live;

import com.welteno.android.app.ncplus.R;

/**
 * String ids of the live module, from the application's R: the filter and quality labels, the
 * banner and event list texts, the reminder and decoder errors.
 */
public final class StringIds {
    /**
     * Several of these names, such as epg_categories_order_url and the filter labels, also appear
     * in the guide module's ids, where they come from that package's R instead.
     */
    public static final int epg_categories_order_url = R.string.epg_categories_order_url;
    public static final int error_message_no_access_to_decoder = R.string.error_message_no_access_to_decoder;
    public static final int event_time_format = R.string.event_time_format;
    public static final int filter_at_home = R.string.filter_at_home;
    public static final int filter_en_route = R.string.filter_en_route;
    public static final int filter_favorite_channels = R.string.filter_favorite_channels;
    public static final int live_length = R.string.live_length;
    public static final int live_starts_in = R.string.live_starts_in;
    /**
     * The three quality labels and their title are plain ids listed alphabetically, so their order
     * here says nothing about quality levels.
     */
    public static final int playbackQualityHigh = R.string.playbackQualityHigh;
    public static final int playbackQualityLow = R.string.playbackQualityLow;
    public static final int playbackQualityMedium = R.string.playbackQualityMedium;
    public static final int playbackQualityTitle = R.string.playbackQualityTitle;
    public static final int registration_decoder_not_detected = R.string.registration_decoder_not_detected;
    public static final int reminder_add_to_callendar_error = R.string.reminder_add_to_callendar_error;
    public static final int select_category = R.string.select_category;
}
