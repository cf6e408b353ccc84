/*
 * Maps the VOD module's layout names to fixed integer identifiers held as public static final
 * ints; the class keeps no other state and computes nothing. Most constants take their value in
 * the declaration, but two groups are set in static blocks, which changes how the compiler treats
 * them. Each value appears only once, so no two names share an identifier.
 */
package com.welteno.android.module.vod;

/**
 * Layout ID fields from the VOD module.
 */
public final class LayoutIds {
    
    /**
     * A final field with a constant initializer is a compile-time constant, so the Java compiler
     * copies its number into every class that reads it; after a value changes here, those readers
     * must be recompiled or they keep the old number.
     */
    public static final int asset_extended_info = 2130903055;
    public static final int base_player_fragment = 2130903056;
    public static final int broadcaster_section = 2130903057;
    public static final int categories_popup = 2130903061;
    public static final int category_list_element = 2130903062;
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
    public static final int no_search_results_element = 2130903155;
    public static final int notification = 2130903156;
    public static final int pin_dialog_layout = 2130903159;
    public static final int pin_widget_layout = 2130903160;
    public static final int pin_widget_text_layout = 2130903161;

    public static final int popup_fragment = 2130903162;
    public static final int popup_horizontal_separator = 2130903163;
    public static final int progress_dialog = 2130903164;
    public static final int quality_popup = 2130903165;
    public static final int quality_video_selector = 2130903166;
    public static final int recording_popup_fragment = 2130903174;
    public static final int search_activity = 2130903187;
    public static final int search_icon = 2130903188;
    public static final int search_result = 2130903189;
    public static final int search_widget = 2130903190;
    public static final int seekable_playback_banner = 2130903191;
    public static final int service_asset = 2130903192;
    public static final int share_list_element = 2130903198;
    public static final int share_popup = 2130903199;
    
    /**
     * These are blank finals with no initializer, so each must be assigned exactly once in the
     * static block below or compilation fails. Because they are not compile-time constants,
     * readers load them at run time, and they cannot be switch case labels or part of other
     * constant expressions.
     */
    public static final int shopping_package_element;
    public static final int shopping_popup;
    public static final int shopping_purchased_movie_element;
    static {
        shopping_package_element = 2130903201;
        shopping_popup = 2130903202;
        shopping_purchased_movie_element = 2130903203;
    }
    
    /**
     * Declaration order does not follow value order: 2130903200 comes after 2130903203 above, and
     * 2130903206 precedes 2130903205 below, so code must not treat these IDs as sorted or
     * contiguous.
     */
    public static final int share_to_facebook_activity = 2130903200;
    public static final int simple_search_result_element = 2130903206;
    public static final int simple_recent_search_element = 2130903205;
    public static final int sort_type_list_element = 2130903207;
    public static final int sort_type_popup = 2130903208;
    public static final int splash_screen = 2130903209;
    public static final int stb_selection_element = 2130903211;
    public static final int stb_selection_popup = 2130903213;
    public static final int subtab_right_selector = 2130903214;
    public static final int toast = 2130903216;

    /**
     * Ten more blank finals are set by the static block that follows; like the shopping group,
     * they are read at run time and cannot be switch labels.
     */
    public static final int vod_asset_video_overlay;
    public static final int vod_extended_info_activity;
    public static final int vod_extended_info_page;
    public static final int vod_page;
    public static final int vod_page_element;
    public static final int vod_pager_activity;
    public static final int vod_player_activity;
    public static final int vod_player_playback_banner;
    public static final int vod_provider_activity;
    public static final int vod_provider_page;
    static {
        vod_asset_video_overlay = 2130903218;
        vod_extended_info_activity = 2130903219;
        vod_extended_info_page = 2130903220;
        vod_page = 2130903221;
        vod_page_element = 2130903222;
        vod_pager_activity = 2130903223;
        vod_player_activity = 2130903224;
        vod_player_playback_banner = 2130903225;
        vod_provider_activity = 2130903226;
        vod_provider_page = 2130903227;
    }
    /**
     * This is again a plain initialized constant, inlined into readers like those above.
     */
    public static final int vod_provider_single_item = 2130903228;

    public static final int webview_activity = 2130903230;
}
