/*
 * Table of int constants, each copying the R.layout entry of the same name, so code can reach
 * layouts through this class.
 */
package com.welteno.android.module.reminders;

/**
 * Each field resolves at compile time against the generated R class in this package, so removing
 * or renaming a layout resource breaks compilation here until the matching line changes too.
 */
public final class ReminderLayouts {

    /**
     * Resource ids are generated at build time, so these values should be compared only with ids
     * from the same build and never stored across builds.
     */
    public static final int goto_element = R.layout.goto_element;
    public static final int calendar_popup = R.layout.calendar_popup;
    public static final int remainders_popup = R.layout.remainders_popup;
    public static final int recording_popup_fragment = R.layout.recording_popup_fragment;
    /**
     * AccountPopup inflates this layout as its content view. It must contain views with the ids
     * accountListView and empty_account_list, because the popup looks them up and casts them to
     * ListView and TextView.
     */
    public static final int account_popup = R.layout.account_popup;
    public static final int simple_search_result_element = R.layout.simple_search_result_element;
    public static final int popup_fragment = R.layout.popup_fragment;
    public static final int embedded_recording_popup_fragment = R.layout.embedded_recording_popup_fragment;
    /**
     * Entries beginning com_facebook_ follow the same rule as the rest: each needs a layout
     * resource of exactly that name.
     */
    public static final int com_facebook_picker_search_box = R.layout.com_facebook_picker_search_box;
    public static final int com_facebook_friendpickerfragment = R.layout.com_facebook_friendpickerfragment;
    public static final int categories_popup = R.layout.categories_popup;
    public static final int com_facebook_usersettingsfragment = R.layout.com_facebook_usersettingsfragment;
    public static final int com_facebook_picker_list_row = R.layout.com_facebook_picker_list_row;
    public static final int sort_type_popup = R.layout.sort_type_popup;
    public static final int share_popup = R.layout.share_popup;
    public static final int pin_widget_text_layout = R.layout.pin_widget_text_layout;
    public static final int container_categories_popup = R.layout.container_categories_popup;
    public static final int com_facebook_picker_list_section_header = R.layout.com_facebook_picker_list_section_header;
    public static final int category_list_element = R.layout.category_list_element;
    public static final int labeled_image = R.layout.labeled_image;
    public static final int broadcaster_section = R.layout.broadcaster_section;
    public static final int com_facebook_login_activity_layout = R.layout.com_facebook_login_activity_layout;
    public static final int com_facebook_placepickerfragment_list_row = R.layout.com_facebook_placepickerfragment_list_row;
    public static final int splash_screen = R.layout.splash_screen;
    public static final int com_facebook_placepickerfragment = R.layout.com_facebook_placepickerfragment;
    public static final int webview_activity = R.layout.webview_activity;
    public static final int com_facebook_picker_checkbox = R.layout.com_facebook_picker_checkbox;
    public static final int sort_type_list_element = R.layout.sort_type_list_element;
    /**
     * A constant name must match its resource file name exactly, as with toast here, because the
     * right-hand side refers to R.layout by that name.
     */
    public static final int toast = R.layout.toast;
    public static final int com_facebook_picker_activity_circle_row = R.layout.com_facebook_picker_activity_circle_row;
    public static final int help_screen = R.layout.help_screen;
    public static final int com_facebook_picker_image = R.layout.com_facebook_picker_image;
    public static final int com_facebook_picker_title_bar = R.layout.com_facebook_picker_title_bar;
    public static final int com_facebook_picker_title_bar_stub = R.layout.com_facebook_picker_title_bar_stub;
    public static final int epg_extended_info_right_header = R.layout.epg_extended_info_right_header;
    public static final int no_search_results_element = R.layout.no_search_results_element;
    public static final int embedded_popup_fragment = R.layout.embedded_popup_fragment;
    public static final int share_to_facebook_activity = R.layout.share_to_facebook_activity;
    public static final int subtab_right_selector = R.layout.subtab_right_selector;
    public static final int digital_clock = R.layout.digital_clock;
    public static final int pin_widget_layout = R.layout.pin_widget_layout;
    public static final int share_list_element = R.layout.share_list_element;
    public static final int list_horizontal_separator = R.layout.list_horizontal_separator;
    public static final int loading_data = R.layout.loading_data;
    public static final int notification = R.layout.notification;
    public static final int command_bar = R.layout.command_bar;
    public static final int quality_video_selector = R.layout.quality_video_selector;
    public static final int notification_reminder = R.layout.notification_reminder;
    public static final int epg_reminder_element = R.layout.epg_reminder_element;
    /**
     * Entries are in no particular order, so a new layout can be added on any line.
     */
    public static final int reminder_list_activity_layout = R.layout.reminder_list_activity_layout;
    public static final int asset_extended_info = R.layout.asset_extended_info;
    public static final int list_title_separator = R.layout.list_title_separator;
    public static final int pin_dialog_layout = R.layout.pin_dialog_layout;
    public static final int list_vertical_separator = R.layout.list_vertical_separator;
    public static final int simple_recent_search_element = R.layout.simple_recent_search_element;
    public static final int progress_dialog = R.layout.progress_dialog;
    public static final int media_asset_player_fragment = R.layout.media_asset_player_fragment;
    public static final int stb_selection_element = R.layout.stb_selection_element;
    public static final int stb_selection_popup = R.layout.stb_selection_popup;
    public static final int no_reminder_element = R.layout.no_reminder_element;
    public static final int dialog_rename_device_settings = R.layout.dialog_rename_device_settings;
    public static final int popup_horizontal_separator = R.layout.popup_horizontal_separator;
    public static final int search_icon = R.layout.search_icon;
    public static final int seekable_playback_banner = R.layout.seekable_playback_banner;
    public static final int event_extended_info_buttons = R.layout.event_extended_info_buttons;
    public static final int media_object = R.layout.media_object;
    public static final int search_result = R.layout.search_result;
    public static final int base_player_fragment = R.layout.base_player_fragment;
    public static final int container_category_list_element = R.layout.container_category_list_element;
    public static final int epg_extended_info_left_header = R.layout.epg_extended_info_left_header;
    public static final int picker_list_element = R.layout.picker_list_element;
    public static final int quality_popup = R.layout.quality_popup;
    public static final int search_activity = R.layout.search_activity;
    public static final int search_widget = R.layout.search_widget;
    /**
     * A layout needs an entry here only if code reaches it through this class rather than through
     * R.layout directly.
     */
    public static final int service_asset = R.layout.service_asset;

}
