/*
 * Copies the video-on-demand module's string resource ids from the application's generated R class
 * into int constants of one final class. Each field holds exactly the id of the R.string entry
 * with the same name, so module code can read them without importing that R.
 */
package com.welteno.android.module.vod;

import com.welteno.android.app.ncplus.R;

/**
 * String ids of the video-on-demand module: its dashboard label, the empty-list popup, the quality
 * popup, the sort and filter labels, the page counter and the title tags.
 */
public final class VodStringIds {
    /**
     * Each value is whatever id R assigns to the same name. A string renamed or removed in R
     * therefore breaks this class when it is compiled, not when it runs.
     */
    public static final int dashboard_on_demand = R.string.dashboard_on_demand;
    public static final int general_minute_maker = R.string.general_minute_maker;
    public static final int general_years = R.string.general_years;
    public static final int no_downloaded_vod_back = R.string.no_downloaded_vod_back;
    public static final int no_downloaded_vod_head = R.string.no_downloaded_vod_head;
    public static final int no_downloaded_vod_info = R.string.no_downloaded_vod_info;
    public static final int no_downloaded_vod_try_again = R.string.no_downloaded_vod_try_again;
    public static final int playbackQualityHigh = R.string.playbackQualityHigh;
    public static final int playbackQualityLow = R.string.playbackQualityLow;
    public static final int playbackQualityMedium = R.string.playbackQualityMedium;
    public static final int playbackQualityTitle = R.string.playbackQualityTitle;
    public static final int vod_filter_all = R.string.vod_filter_all;
    public static final int vod_page_indicator_no_results = R.string.vod_page_indicator_no_results;
    public static final int vod_page_indicator_of = R.string.vod_page_indicator_of;
    public static final int vod_parental_no_limit = R.string.vod_parental_no_limit;
    public static final int vod_sort_by_name = R.string.vod_sort_by_name;
    public static final int vod_sorting_latest = R.string.vod_sorting_latest;
}
