/*
 * Gathers layout resource ids from R.layout under the same names, so callers can inflate through
 * LayoutIds, as RegisteredDevicesAdapter.getView does with registered_device_item. Every field is
 * a public static final int assigned from its R.layout counterpart when the class is first
 * initialized, and nothing changes it afterwards. The class has no methods; each entry needs a
 * layout resource of that exact name, or its assignment no longer compiles.
 */
package com.welteno.android.module.registration;

public final class LayoutIds {
  /**
   * Order in this table has no effect: each field reads its own R.layout value by name, not by
   * position, so entries can be moved or regrouped freely.
   */
  public static final int asset_extended_info = R.layout.asset_extended_info;
  public static final int broadcaster_section = R.layout.broadcaster_section;
  public static final int categories_popup = R.layout.categories_popup;
  public static final int subtab_right_selector = R.layout.subtab_right_selector;
  public static final int category_list_element = R.layout.category_list_element;
  public static final int container_category_list_element = R.layout.container_category_list_element;
  public static final int container_categories_popup = R.layout.container_categories_popup;

  /**
   * The com_facebook_ entries share names with several ViewIds fields, such as
   * com_facebook_picker_checkbox and com_facebook_picker_title_bar; those read R.id while these
   * read R.layout, so the values differ and one cannot stand in for the other.
   */
  public static final int com_facebook_picker_activity_circle_row = R.layout.com_facebook_picker_activity_circle_row;
  public static final int com_facebook_picker_checkbox = R.layout.com_facebook_picker_checkbox;
  public static final int com_facebook_picker_image = R.layout.com_facebook_picker_image;
  public static final int com_facebook_picker_search_box = R.layout.com_facebook_picker_search_box;
  public static final int com_facebook_picker_list_row = R.layout.com_facebook_picker_list_row;
  public static final int com_facebook_picker_list_section_header = R.layout.com_facebook_picker_list_section_header;
  public static final int com_facebook_picker_title_bar = R.layout.com_facebook_picker_title_bar;
  public static final int com_facebook_picker_title_bar_stub = R.layout.com_facebook_picker_title_bar_stub;
  public static final int com_facebook_usersettingsfragment = R.layout.com_facebook_usersettingsfragment;
  public static final int com_facebook_friendpickerfragment = R.layout.com_facebook_friendpickerfragment;
  public static final int com_facebook_login_activity_layout = R.layout.com_facebook_login_activity_layout;
  public static final int com_facebook_placepickerfragment = R.layout.com_facebook_placepickerfragment;
  public static final int com_facebook_placepickerfragment_list_row = R.layout.com_facebook_placepickerfragment_list_row;
  public static final int command_bar = R.layout.command_bar;
  public static final int digital_clock = R.layout.digital_clock;
  public static final int event_extended_info_buttons = R.layout.event_extended_info_buttons;
  public static final int epg_extended_info_right_header = R.layout.epg_extended_info_right_header;
  public static final int epg_extended_info_left_header = R.layout.epg_extended_info_left_header;
  public static final int help_screen = R.layout.help_screen;
  public static final int labeled_image = R.layout.labeled_image;
  public static final int share_list_element = R.layout.share_list_element;
  public static final int loading_data = R.layout.loading_data;
  public static final int goto_element = R.layout.goto_element;
  public static final int list_vertical_separator = R.layout.list_vertical_separator;
  public static final int list_horizontal_separator = R.layout.list_horizontal_separator;
  public static final int list_title_separator = R.layout.list_title_separator;
  public static final int notification = R.layout.notification;
  public static final int service_asset = R.layout.service_asset;
  public static final int base_player_fragment = R.layout.base_player_fragment;
  public static final int media_asset_player_fragment = R.layout.media_asset_player_fragment;

  public static final int webview_activity = R.layout.webview_activity;

  public static final int toast = R.layout.toast;

  public static final int media_object = R.layout.media_object;

  /**
   * dialog_registration_wait and the dialog_ entries further down are layout ids only; showing one
   * still needs code that inflates it into a dialog, which this table does not do.
   */
  public static final int dialog_registration_wait = R.layout.dialog_registration_wait;
  public static final int registration_main_activity = R.layout.registration_main_activity;

  public static final int popup_fragment = R.layout.popup_fragment;
  public static final int popup_horizontal_separator = R.layout.popup_horizontal_separator;
  public static final int embedded_popup_fragment = R.layout.embedded_popup_fragment;

  public static final int sort_type_list_element = R.layout.sort_type_list_element;
  public static final int sort_type_popup = R.layout.sort_type_popup;
  public static final int stb_selection_popup = R.layout.stb_selection_popup;
  public static final int stb_selection_list_element = R.layout.stb_selection_list_element;
  public static final int account_selection_list_element = R.layout.account_selection_list_element;
  public static final int dialog_manual_registration_entry = R.layout.dialog_manual_registration_entry;
  public static final int dialog_registration_stb_selection = R.layout.dialog_registration_stb_selection;
  public static final int dialog_registration_account_selection = R.layout.dialog_registration_account_selection;
  public static final int dialog_registration_success = R.layout.dialog_registration_success;
  public static final int dialog_rename_device_settings = R.layout.dialog_rename_device_settings;

  public static final int quality_popup = R.layout.quality_popup;
  /**
   * progress_dialog is a layout id, distinct from StyleIds.AppTheme_ProgressDialogTheme and from
   * ViewIds.progressDialogViewGroup; all three are plain int, so mixing them up compiles and only
   * fails when inflate is handed an id that is not a layout.
   */
  public static final int progress_dialog = R.layout.progress_dialog;
  // RECORDING POPUP PART
  public static final int recording_popup_fragment = R.layout.recording_popup_fragment;
  /**
   * Popup layouts come in pairs with an embedded_ variant, popup_fragment with
   * embedded_popup_fragment and recording_popup_fragment with this one; each is a separate
   * resource and both must exist for their fields to compile.
   */
  public static final int embedded_recording_popup_fragment = R.layout.embedded_recording_popup_fragment;

  public static final int search_activity = R.layout.search_activity;

  public static final int seekable_playback_banner = R.layout.seekable_playback_banner;
  public static final int quality_video_selector = R.layout.quality_video_selector;

  public static final int simple_search_result_element = R.layout.simple_search_result_element;
  public static final int simple_recent_search_element = R.layout.simple_recent_search_element;
  public static final int no_search_results_element = R.layout.no_search_results_element;

  public static final int share_popup = R.layout.share_popup;
  public static final int share_to_facebook_activity = R.layout.share_to_facebook_activity;
  public static final int pin_widget_text_layout = R.layout.pin_widget_text_layout;
  public static final int pin_dialog_layout = R.layout.pin_dialog_layout;
  public static final int pin_widget_layout = R.layout.pin_widget_layout;

  public static final int search_icon = R.layout.search_icon;

  /**
   * registered_device_item is inflated by RegisteredDevicesAdapter.getView for each row it is not
   * handed a recycled view for; it must contain a view with ViewIds.deregisterDeviceButton that is
   * a Button, because getView casts the lookup result to Button.
   */
  public static final int max_devices_registered = R.layout.max_devices_registered;
  public static final int registered_device_item = R.layout.registered_device_item;
  public static final int stb_selection_element = R.layout.stb_selection_element;

  /**
   * search_result is the layout, while ViewIds holds look-alike names such as search_result_title
   * and searchResultLayout; only this field is a valid argument to inflate.
   */
  public static final int search_result = R.layout.search_result;
  public static final int search_widget = R.layout.search_widget;
  public static final int splash_screen = R.layout.splash_screen;
}
