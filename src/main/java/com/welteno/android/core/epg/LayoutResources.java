/*
 * Maps layout names to int values as public static final fields, each read by name from other
 * code. All but one are compile-time constants written inline. view_service_asset alone is a blank
 * final set in the static block, so it is read at run time instead of being copied into callers.
 */
package com.welteno.android.core.epg;

/**
 * No constructor is declared, so Java supplies a public no-argument one; instances carry no state,
 * and every field is reached through the class.
 */
public final class LayoutResources {
    /**
     * Values rise with the names' alphabetical order but leave gaps, so no id can be derived from
     * a neighbor by an offset: asset_extended_info is 2130903055 while account_popup above it is
     * 2130903042, a gap of 13.
     */
    public static final int account_popup = 2130903042;
    public static final int asset_extended_info = 2130903055;
    public static final int base_player_fragment = 2130903056;
    public static final int broadcaster_section = 2130903057;
    public static final int calendar_popup = 2130903060;
    public static final int categories_popup = 2130903061;
    public static final int category_list_element = 2130903062;
    /**
     * The com_facebook_ run is unbroken from 2130903064 to 2130903076, yet command_bar right after
     * it is 2130903077 and continues the sequence, so a range check on these values would not
     * isolate this group.
     */
    public static final int com_facebook_friendpickerfragment = 2130903064;
    public static final int com_facebook_login_activity_layout = 2130903065;
    public static final int com_facebook_picker_activity_circle_row = 2130903066;
    public static final int com_facebook_picker_checkbox = 2130903067;
    public static final int com_facebook_picker_image = 2130903068;
    public static final int com_facebook_picker_list_row = 2130903069;
    public static final int com_facebook_picker_list_section_header = 2130903070;
    public static final int com_facebook_picker_search_box = 2130903071;
    public static final int com_facebook_picker_title_bar = 2130903072;
    public static final int com_facebook_picker_title_bar_stub = 2130903073;
    public static final int com_facebook_placepickerfragment = 2130903074;
    public static final int com_facebook_placepickerfragment_list_row = 2130903075;
    public static final int com_facebook_usersettingsfragment = 2130903076;
    public static final int command_bar = 2130903077;
    public static final int container_categories_popup = 2130903080;
    public static final int container_category_list_element = 2130903081;
    public static final int dialog_rename_device_settings = 2130903111;
    public static final int digital_clock = 2130903115;
    public static final int embedded_popup_fragment = 2130903116;
    public static final int embedded_recording_popup_fragment = 2130903117;
    public static final int epg_extended_info_left_header = 2130903120;
    public static final int epg_extended_info_right_header = 2130903121;
    public static final int epg_reminder_element = 2130903123;
    public static final int event_extended_info_buttons = 2130903128;
    public static final int goto_element = 2130903137;
    public static final int help_screen = 2130903138;
    public static final int labeled_image = 2130903141;
    public static final int list_horizontal_separator = 2130903144;
    public static final int list_title_separator = 2130903145;
    public static final int list_vertical_separator = 2130903146;
    public static final int loading_data = 2130903150;
    public static final int media_asset_player_fragment = 2130903152;
    public static final int media_object = 2130903153;
    public static final int no_reminder_element = 2130903154;
    public static final int no_search_results_element = 2130903155;
    public static final int notification = 2130903156;
    public static final int notification_reminder = 2130903157;
    public static final int picker_list_element = 2130903158;
    public static final int pin_dialog_layout = 2130903159;
    public static final int pin_widget_layout = 2130903160;
    public static final int pin_widget_text_layout = 2130903161;
    public static final int popup_fragment = 2130903162;
    public static final int popup_horizontal_separator = 2130903163;
    public static final int progress_dialog = 2130903164;
    public static final int quality_popup = 2130903165;
    public static final int quality_video_selector = 2130903166;
    public static final int recording_popup_fragment = 2130903174;
    public static final int remainders_popup = 2130903185;
    public static final int reminder_list_activity_layout = 2130903186;
    public static final int search_activity = 2130903187;
    public static final int search_icon = 2130903188;
    public static final int search_result = 2130903189;
    public static final int search_widget = 2130903190;
    public static final int seekable_playback_banner = 2130903191;
    public static final int service_asset = 2130903192;
    public static final int share_list_element = 2130903198;
    public static final int share_popup = 2130903199;
    public static final int share_to_facebook_activity = 2130903200;
    public static final int simple_recent_search_element = 2130903205;
    public static final int simple_search_result_element = 2130903206;
    public static final int sort_type_list_element = 2130903207;
    public static final int sort_type_popup = 2130903208;
    public static final int splash_screen = 2130903209;
    public static final int stb_selection_element = 2130903211;
    public static final int stb_selection_popup = 2130903213;
    public static final int subtab_right_selector = 2130903214;
    public static final int toast = 2130903216;
    /**
     * Blank final: it has no initializer here, so the static block below must assign it exactly
     * once or the class does not compile. Because it is not a constant variable it cannot appear
     * as a switch case label, whereas toast can.
     */
    public static final int view_service_asset;
    public static final int webview_activity = 2130903230;

    static {
        // Runs once, at class initialization. Reading view_service_asset triggers it; reading an
        // inline constant such as toast does not, since that value was already copied into the
        // caller when it was compiled.
        view_service_asset = 2130903217;
    }
}
