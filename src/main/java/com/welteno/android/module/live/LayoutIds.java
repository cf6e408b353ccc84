/*
 * Named integer constants in the Android resource id form, grouped by feature under plain comments
 * and used as layout ids. Every value has the same high half, 0x7f03, and differs only in its low
 * half. The fields share no state and need no call order. Each field is a compile-time constant,
 * so any class that reads one copies the number into its own code and must be recompiled after a
 * value changes; the constants can also serve as switch case labels.
 */
package com.welteno.android.module.live;

public final class LayoutIds {

	// Live service

	public static final int activity_live = 0x7f030009;
	/**
	 * As a worked split of the id form, 0x7f03009c has 0x7f in the top byte, 0x03 in the next byte
	 * and 0x009c as the entry number. Only the entry number differs between fields of this class.
	 */
	public static final int service_list_fragment = 0x7f03009c;
	public static final int event_list_fragment = 0x7f030059;
	
	/**
	 * live_event, live_extended_info_buttons and live_service take the consecutive entries 0x6b,
	 * 0x6c and 0x6d, so the order of declaration here is not the order of value.
	 */
	public static final int live_event = 0x7f03006b;
	public static final int live_service = 0x7f03006d;
	
	public static final int live_extended_info_buttons = 0x7f03006c;
	
	public static final int service_asset_player_banner = 0x7f030099;
	
	public static final int popup_horizontal_separator = 0x7f03007b;

	public static final int splash_screen = 0x7f0300a9;

	// Account group
	public static final int account_popup = 0x7f030002;

	// Extended information
	
	public static final int asset_extended_info = 0x7f03000f;

	/**
	 * The left and right headers sit on the adjacent entries 0x50 and 0x51.
	 */
	public static final int epg_extended_info_left_header = 0x7f030050;
	public static final int epg_extended_info_right_header = 0x7f030051;
	
	public static final int event_extended_info_buttons = 0x7f030058;
	
	
	// Widgets
	
	public static final int loading_data = 0x7f03006e;

	/**
	 * The horizontal separator at 0x68 and the vertical one at 0x6a bracket list_title_separator
	 * at 0x69, which is declared much further down.
	 */
	public static final int list_horizontal_separator = 0x7f030068;
	public static final int list_vertical_separator = 0x7f03006a;

	// Calendar group

	public static final int calendar_popup = 0x7f030014;
	public static final int remainders_popup = 0x7f030091;
	
	// Categories group

	public static final int categories_popup = 0x7f030015;
	public static final int category_list_element = 0x7f030016;
	public static final int sort_type_list_element = 0x7f0300a7;

	public static final int container_categories_popup = 0x7f030028;
	public static final int container_category_list_element = 0x7f030029;
	
	// Favorites group

	public static final int epg_reminder_element = 0x7f030053;

	// Sort type group
	public static final int sort_type_popup = 0x7f0300a8;
	
	// Share
	
	public static final int share_popup = 0x7f03009f;
	public static final int share_list_element = 0x7f03009e;
	
	public static final int share_to_facebook_activity = 0x7f0300a0;

	/**
	 * The thirteen com_facebook layouts fill every entry from 0x18 through 0x24 without a gap,
	 * from friendpickerfragment at 0x18 to usersettingsfragment at 0x24.
	 */
	public static final int com_facebook_friendpickerfragment = 0x7f030018;

	
	public static final int com_facebook_login_activity_layout = 0x7f030019;

	
	public static final int com_facebook_picker_activity_circle_row = 0x7f03001a;

	
	public static final int com_facebook_picker_checkbox = 0x7f03001b;

	
	public static final int com_facebook_picker_image = 0x7f03001c;

	
	public static final int com_facebook_picker_list_row = 0x7f03001d;

	
	public static final int com_facebook_picker_list_section_header = 0x7f03001e;

	
	public static final int com_facebook_picker_search_box = 0x7f03001f;

	
	/**
	 * The name com_facebook_picker_title_bar also appears in ViewIds with the value 0x7f0a00a0.
	 * The same holds for the checkbox, image, list_section_header and title_bar_stub names. The
	 * paired fields are not interchangeable, because the values differ in both the 0x03 and 0x0a
	 * byte and the entry number.
	 */
	public static final int com_facebook_picker_title_bar = 0x7f030020;

	
	public static final int com_facebook_picker_title_bar_stub = 0x7f030021;

	
	public static final int com_facebook_placepickerfragment = 0x7f030022;

	
	public static final int com_facebook_placepickerfragment_list_row = 0x7f030023;

	
	public static final int com_facebook_usersettingsfragment = 0x7f030024;

	public static final int popup_fragment = 0x7f03007a;
	
	public static final int progress_dialog = 0x7f03007c;
	
	public static final int media_asset_player_fragment = 0x7f030070;

	public static final int subtab_right_selector = 0x7f0300ae;

    public static final int help_screen = 0x7f030062;

	public static final int search_widget = 0x7f030096;
	
	// Live
	public static final	int service_asset = 0x7f030098;
	
	public static final	int goto_element = 0x7f030061;

	public static final int labeled_image = 0x7f030065;
	
    public static final int notification_reminder = 0x7f030075;

	public static final int base_player_fragment = 0x7f030010;

	public static final int broadcaster_section = 0x7f030011;

	public static final int command_bar = 0x7f030025;

	public static final int dialog_rename_device_settings = 0x7f030047;

	public static final int digital_clock = 0x7f03004b;

	public static final int embedded_popup_fragment = 0x7f03004c;
	public static final int embedded_recording_popup_fragment = 0x7f03004d;

	public static final int list_title_separator = 0x7f030069;

	public static final int media_object = 0x7f030071;

	public static final int no_reminder_element = 0x7f030072;
	public static final int no_search_results_element = 0x7f030073;

	public static final int notification = 0x7f030074;

	public static final int picker_list_element = 0x7f030076;

	/**
	 * The pin dialog, pin widget and pin widget text layouts run consecutively from 0x77 to 0x79.
	 */
	public static final int pin_dialog_layout = 0x7f030077;
	public static final int pin_widget_layout = 0x7f030078;
	public static final int pin_widget_text_layout = 0x7f030079;

	public static final int quality_popup = 0x7f03007d;
	public static final int quality_video_selector = 0x7f03007e;

	public static final int recording_popup_fragment = 0x7f030086;

	public static final int reminder_list_activity_layout = 0x7f030092;

	public static final int search_activity = 0x7f030093;
	public static final int search_icon = 0x7f030094;
	public static final int search_result = 0x7f030095;

	public static final int seekable_playback_banner = 0x7f030097;

	public static final int simple_recent_search_element = 0x7f0300a5;
	public static final int simple_search_result_element = 0x7f0300a6;

	public static final int stb_selection_element = 0x7f0300ab;
	public static final int stb_selection_popup = 0x7f0300ad;

	public static final int toast = 0x7f0300b0;

	public static final int view_service_asset = 0x7f0300b1;

	/**
	 * webview_activity holds the highest entry in this class, 0x00be, and account_popup at 0x0002
	 * holds the lowest.
	 */
	public static final int webview_activity = 0x7f0300be;

}
