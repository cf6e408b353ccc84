/*
 * Holds int ids for layouts as public static final fields of a final class, so other code reads
 * them by name and never creates or changes them. Most fields get their value in the declaration,
 * which makes them constant variables that javac copies into every class that uses them. The
 * nineteen fields without an initializer are blank finals, which the static block assigns when the
 * class is initialized, so users read them at run time instead. Both kinds are plain ints. The
 * difference shows only in where a field may appear and in when a changed value reaches its users.
 */
package com.welteno.android.module.epg;

// Layout ids used by the EPG module.
public final class EpgLayoutIds
{

	/**
	 * The initializer is a constant expression, so a class that reads account_popup gets
	 * 2130903042 built into its own bytecode; if this value changes, each such class must be
	 * recompiled or it keeps the old number.
	 */
	public final static int account_popup = 2130903042;
	/**
	 * Blank final: the compiler requires exactly one assignment to it in the static block, and
	 * code that reads it fetches the field at run time, so a new value reaches users without
	 * recompiling them.
	 */
	public final static int activity_epg_event_asset;
	public final static int activity_epg_event_assets_list;
	public final static int activity_epg_service_assets_and_event_assets_lists;
	public final static int activity_epg_service_assets_list;
	public final static int asset_extended_info = 2130903055;
	public final static int base_player_fragment = 2130903056;
	public final static int broadcaster_section = 2130903057;
	public final static int calendar_popup = 2130903060;
	public final static int categories_popup = 2130903061;
	public final static int category_list_element = 2130903062;
	public final static int com_facebook_friendpickerfragment = 2130903064;
	public final static int com_facebook_login_activity_layout = 2130903065;
	public final static int com_facebook_picker_activity_circle_row = 2130903066;
	public final static int com_facebook_picker_checkbox = 2130903067;
	public final static int com_facebook_picker_image = 2130903068;
	public final static int com_facebook_picker_list_row = 2130903069;
	public final static int com_facebook_picker_list_section_header = 2130903070;
	public final static int com_facebook_picker_search_box = 2130903071;
	public final static int com_facebook_picker_title_bar = 2130903072;
	public final static int com_facebook_picker_title_bar_stub = 2130903073;
	public final static int com_facebook_placepickerfragment = 2130903074;
	public final static int com_facebook_placepickerfragment_list_row = 2130903075;
	public final static int com_facebook_usersettingsfragment = 2130903076;
	public final static int command_bar = 2130903077;
	public final static int container_categories_popup = 2130903080;
	public final static int container_category_list_element = 2130903081;
	/**
	 * Because it is not a constant, day_epg_fragment cannot serve as a switch case label or an
	 * annotation value: case EpgLayoutIds.day_epg_fragment fails to compile, while case
	 * EpgLayoutIds.calendar_popup, set to 2130903060 in place, compiles.
	 */
	public final static int day_epg_fragment;
	public final static int day_of_week_button;
	public final static int dialog_rename_device_settings = 2130903111;
	public final static int digital_clock = 2130903115;
	public final static int embedded_popup_fragment = 2130903116;
	public final static int embedded_recording_popup_fragment = 2130903117;
	public final static int epg_event;
	public final static int epg_extended_info_buttons;
	public final static int epg_extended_info_left_header = 2130903120;
	public final static int epg_extended_info_right_header = 2130903121;
	public final static int epg_header = 2130903122;
	public final static int epg_reminder_element = 2130903123;
	public final static int epg_search_day_of_week;
	public final static int epg_search_result_element;
	public final static int epg_service;
	public final static int epg_service_preview_fragment = 2130903127;
	public final static int event_extended_info_buttons = 2130903128;
	public final static int fragment_epg_event_assets_list;
	public final static int fragment_epg_event_assets_week_lists;
	public final static int fragment_epg_service_assets_list;
	public final static int goto_element = 2130903137;
	public final static int help_screen = 2130903138;
	/**
	 * item_epg_service_layout, like the other blank finals, still behaves as an ordinary int when
	 * passed as an argument or compared with ==.
	 */
	public final static int item_epg_service_layout;
	public final static int labeled_image = 2130903141;
	public final static int layout_epg_event_asset;
	public final static int layout_epg_service_asset;
	public final static int list_horizontal_separator = 2130903144;
	public final static int list_title_separator = 2130903145;
	public final static int list_vertical_separator = 2130903146;
	public final static int loading_data = 2130903150;
	public final static int media_asset_player_fragment = 2130903152;
	public final static int media_object = 2130903153;
	public final static int no_reminder_element = 2130903154;
	public final static int no_search_results_element = 2130903155;
	public final static int notification = 2130903156;
	public final static int notification_reminder = 2130903157;
	public final static int picker_list_element = 2130903158;
	public final static int pin_dialog_layout = 2130903159;
	public final static int pin_widget_layout = 2130903160;
	public final static int pin_widget_text_layout = 2130903161;
	public final static int popup_fragment = 2130903162;
	public final static int popup_horizontal_separator = 2130903163;
	public final static int progress_dialog = 2130903164;
	public final static int quality_popup = 2130903165;
	public final static int quality_video_selector = 2130903166;
	public final static int recording_popup_fragment = 2130903174;
	public final static int remainders_popup = 2130903185;
	public final static int reminder_list_activity_layout = 2130903186;
	public final static int search_activity = 2130903187;
	public final static int search_icon = 2130903188;
	public final static int search_result = 2130903189;
	public final static int search_widget = 2130903190;
	public final static int seekable_playback_banner = 2130903191;
	public final static int service_asset = 2130903192;
	public final static int service_epg_fragment;
	public final static int service_list_epg_fragment;
	public final static int share_list_element = 2130903198;
	public final static int share_popup = 2130903199;
	public final static int share_to_facebook_activity = 2130903200;
	public final static int simple_recent_search_element = 2130903205;
	public final static int simple_search_result_element = 2130903206;
	public final static int sort_type_list_element = 2130903207;
	public final static int sort_type_popup = 2130903208;
	public final static int splash_screen = 2130903209;
	public final static int stb_selection_element = 2130903211;
	public final static int stb_selection_popup = 2130903213;
	public final static int subtab_right_selector = 2130903214;
	public final static int toast = 2130903216;
	public final static int view_service_asset = 2130903217;
	/**
	 * Entries are listed by name, and in this class the values rise with that order, from
	 * 2130903042 for account_popup to 2130903230 here; nothing in the class depends on that
	 * ordering.
	 */
	public final static int webview_activity = 2130903230;

	// Assigned at class initialization, so these are not compile-time constants.
	static
	{
		// Runs once, when the class is first initialized, for instance on the first read of any
		// field assigned here; reading only constant fields such as epg_header does not trigger
		// it, since their values are already inlined where they are read.
		activity_epg_event_asset = 2130903045;
		activity_epg_event_assets_list = 2130903046;
		activity_epg_service_assets_and_event_assets_lists = 2130903047;
		activity_epg_service_assets_list = 2130903048;
		day_epg_fragment = 2130903089;
		day_of_week_button = 2130903090;
		epg_event = 2130903118;
		epg_extended_info_buttons = 2130903119;
		epg_search_day_of_week = 2130903124;
		epg_search_result_element = 2130903125;
		epg_service = 2130903126;
		fragment_epg_event_assets_list = 2130903133;
		fragment_epg_event_assets_week_lists = 2130903134;
		fragment_epg_service_assets_list = 2130903135;
		item_epg_service_layout = 2130903140;
		layout_epg_event_asset = 2130903142;
		layout_epg_service_asset = 2130903143;
		service_epg_fragment = 2130903194;
		// A blank final that is declared above but missing from this block, or assigned twice
		// here, is a compile error, so each new entry of that kind needs exactly one line here.
		service_list_epg_fragment = 2130903195;
	}

}
