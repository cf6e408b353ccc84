/*
 * Gathers layout resource ids from this package's R into public static fields, so other code can
 * reach them through LayoutIds. Each field only copies its R.layout value: there is no logic or
 * state. A layout name can occur in only one field, because two fields with the same name would
 * not compile.
 */
package com.welteno.android.core.widgets;

/**
 * Layout resource ids collected under one class name. R is resolved in this package,
 * com.welteno.android.core.widgets, so every layout named here must be part of the resources generated
 * into that package, or this class does not compile. Each field name matches its layout file name.
 * Renaming a layout file means changing both sides of its line.
 */
public final class LayoutIds {

	/**
	 * Every value is read from R when LayoutIds is initialized. Resource ids are produced by the
	 * build and may differ between builds, so store a layout's name rather than its number if it
	 * must outlive the process.
	 */
	public final static int                          splash_screen                    = R.layout.splash_screen;
	public final static int                          dialog_rename_device_settings    = R.layout.dialog_rename_device_settings;
	public final static int                          container_categories_popup       = R.layout.container_categories_popup;
	public final static int                          no_search_results_element        = R.layout.no_search_results_element;
	public final static int                          simple_search_result_element     = R.layout.simple_search_result_element;
	public final static int                          simple_recent_search_element     = R.layout.simple_recent_search_element;
	public final static int                          share_list_element               = R.layout.share_list_element;
	public final static int                          popup_fragment                   = R.layout.popup_fragment;
	public final static int                          container_category_list_element  = R.layout.container_category_list_element;
	public final static int                          categories_popup                 = R.layout.categories_popup;
	public final static int                          category_list_element            = R.layout.category_list_element;
	public final static int                          pin_dialog_layout                = R.layout.pin_dialog_layout;
	public final static int                          service_asset                    = R.layout.service_asset;
	public final static int                          notification                     = R.layout.notification;
	public final static int                          progress_dialog                  = R.layout.progress_dialog;
	public final static int                          toast                            = R.layout.toast;
	public final static int                          sort_type_list_element           = R.layout.sort_type_list_element;
	public final static int                          sort_type_popup                  = R.layout.sort_type_popup;
	public final static int                          seekable_playback_banner         = R.layout.seekable_playback_banner;
	public final static int                          share_popup                      = R.layout.share_popup;
	public final static int                          quality_popup                    = R.layout.quality_popup;
	public final static int                          stb_selection_popup              = R.layout.stb_selection_popup;
	public final static int                          stb_selection_element            = R.layout.stb_selection_element;
	public final static int                          embedded_popup_fragment          = R.layout.embedded_popup_fragment;
	/**
	 * Here the value column is shifted only because this field name is longer. Alignment has no
	 * effect; each line is an independent declaration.
	 */
	public final static int                          embedded_recording_popup_fragment  = R.layout.embedded_recording_popup_fragment;
	public final static int                          epg_extended_info_left_header    = R.layout.epg_extended_info_left_header;
	public final static int                          epg_extended_info_right_header   = R.layout.epg_extended_info_right_header;
	/**
	 * The line breaks the column layout but follows the same rule. The field name is the layout
	 * file name, and the value is that file's R.layout entry.
	 */
	public final static int                          recording_popup_fragment = R.layout.recording_popup_fragment;
	public final static int                          asset_extended_info              = R.layout.asset_extended_info;
	public final static int                          event_extended_info_buttons      = R.layout.event_extended_info_buttons;
	public final static int                          base_player_fragment             = R.layout.base_player_fragment;
	public final static int                          media_asset_player_fragment      = R.layout.media_asset_player_fragment;
	public final static int                          search_activity                  = R.layout.search_activity;
	public final static int                          search_widget                    = R.layout.search_widget;
	public final static int                          search_result                    = R.layout.search_result;
	public final static int                          search_icon                      = R.layout.search_icon;
	public final static int                          webview_activity                 = R.layout.webview_activity;
	public final static int                          share_to_facebook_activity       = R.layout.share_to_facebook_activity;
	public final static int                          pin_widget_layout                = R.layout.pin_widget_layout;

	/**
	 * The blank lines only separate groups visually. Fields are not ordered by id, and inserting a
	 * new one anywhere in the class is fine.
	 */
	public final static int                          list_title_separator             = R.layout.list_title_separator;
	public final static int                          list_horizontal_separator        = R.layout.list_horizontal_separator;
	public final static int                          list_vertical_separator          = R.layout.list_vertical_separator;
	public final static int                          labeled_image                    = R.layout.labeled_image;
	public final static int                          digital_clock                    = R.layout.digital_clock;
	public final static int                          popup_horizontal_separator       = R.layout.popup_horizontal_separator;
	public final static int                          pin_widget_text_layout           = R.layout.pin_widget_text_layout;
	public final static int                          command_bar                      = R.layout.command_bar;
	public final static int                          goto_element                     = R.layout.goto_element;
	public final static int                          loading_data                     = R.layout.loading_data;
	/**
	 * To add a layout, put the file under the layout resources of this package and add a line
	 * here. The layout file must exist first, or R.layout has no matching field.
	 */
	public final static int                          help_screen                     = R.layout.help_screen;

	public final static int                          subtab_right_selector            = R.layout.subtab_right_selector;
	public final static int                          quality_video_selector           = R.layout.quality_video_selector;
	public final static int                          broadcaster_section              = R.layout.broadcaster_section;
	/**
	 * The tabs inside this line are whitespace only. The declaration works exactly like its
	 * space-aligned neighbours.
	 */
	public final static int														 media_object											= R.layout.media_object;



	//facebook 
	  public static final int com_facebook_friendpickerfragment = R.layout.com_facebook_friendpickerfragment;
	    /**
	     * The com_facebook_ prefixed layouts are also resolved through this package's R. Their
	     * layout files must therefore be merged into this package's resources as well, and
	     * dropping those resources breaks compilation of the whole class, not only these lines.
	     */
	    public static final int com_facebook_login_activity_layout = R.layout.com_facebook_login_activity_layout;
	    public static final int com_facebook_picker_activity_circle_row = R.layout.com_facebook_picker_activity_circle_row;
	    public static final int com_facebook_picker_checkbox = R.layout.com_facebook_picker_checkbox;
	    public static final int com_facebook_picker_image = R.layout.com_facebook_picker_image;
	    public static final int com_facebook_picker_list_row = R.layout.com_facebook_picker_list_row;
	    public static final int com_facebook_picker_list_section_header = R.layout.com_facebook_picker_list_section_header;
	    public static final int com_facebook_picker_search_box = R.layout.com_facebook_picker_search_box;
	    public static final int com_facebook_picker_title_bar = R.layout.com_facebook_picker_title_bar;
	    public static final int com_facebook_picker_title_bar_stub = R.layout.com_facebook_picker_title_bar_stub;
	    public static final int com_facebook_placepickerfragment = R.layout.com_facebook_placepickerfragment;
	    public static final int com_facebook_placepickerfragment_list_row = R.layout.com_facebook_placepickerfragment_list_row;
	    /**
	     * This is the last prefixed field. The "static final" order used in this block means the
	     * same as "final static" above.
	     */
	    public static final int com_facebook_usersettingsfragment = R.layout.com_facebook_usersettingsfragment;

}
