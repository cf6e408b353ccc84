/*
 * Gathers drawable resource identifiers as public static final int fields. Each field is assigned
 * from the generated R.drawable entry of the same name in this package and holds exactly that
 * value, so callers can read DrawableResources.x in place of R.drawable.x. The class has no
 * methods and no mutable state, so there is no call order to respect. Its values go to Android
 * APIs that take a drawable resource id, such as setImageResource, setBackgroundResource or
 * Resources.getDrawable.
 */
package com.welteno.android.core.widgets;

/**
 * Class that represents static references to all {@link android.graphics.drawable} application resources.
 */
public final class DrawableResources {
    // header
    public static final int header = R.drawable.header;
    /**
     * Here header is a drawable id. ViewIdResources also has a field named header, but it holds
     * the unrelated R.id value. Both are plain int, so the compiler will not catch one passed
     * where the other is expected.
     */
    public static final int header_label = R.drawable.header_label;
    public static final int header_label_enabled = R.drawable.header_label_enabled;
    /**
     * Every field name copies its R.drawable name exactly. If a drawable is renamed or removed
     * under res/drawable, the matching line here stops compiling, so keep the two in step when
     * adding or deleting image files.
     */
    public static final int header_transparent_line = R.drawable.header_transparent_line;

    // arrows
    public static final int arrow_back_transp = R.drawable.arrow_back_transp;
    /**
     * Each arrow direction has a plain entry and an entry with the _dis suffix. These are distinct
     * resources with distinct ids, and nothing here links one to the other, so the caller must
     * pick the right field for each state.
     */
    public static final int arrow_down = R.drawable.arrow_down;
    public static final int arrow_down_dis = R.drawable.arrow_down_dis;
    public static final int arrow_left = R.drawable.arrow_left;
    public static final int arrow_left_dis = R.drawable.arrow_left_dis;
    public static final int arrow_right = R.drawable.arrow_right;
    public static final int arrow_right_dis = R.drawable.arrow_right_dis;
    public static final int arrow_up = R.drawable.arrow_up;
    public static final int arrow_up_dis = R.drawable.arrow_up_dis;

    // background images
    public static final int background_image = R.drawable.background_image;
    /**
     * An id names a resource, not an image format. Android resolves it to whatever bitmap or XML
     * drawable the build packaged under that name, so the same int works for bitmaps and for shape
     * or selector definitions.
     */
    public static final int gradient_button = R.drawable.gradient_button;
    public static final int gradient_shape = R.drawable.gradient_shape;

    /**
     * The build assigns resource ids and they may differ between builds, so these ints are
     * meaningful only inside the running package. An id stored in preferences or a database and
     * read back after an update can point at a different drawable.
     */
    public static final int application_cursor = R.drawable.application_cursor;

    // buttons
    public static final int button_center_draw = R.drawable.button_center_draw;
    public static final int button_left_draw = R.drawable.button_left_draw;
    public static final int button_remove = R.drawable.button_remove;
    public static final int button_right_draw = R.drawable.button_right_draw;

    // circle
    public static final int circle_purple = R.drawable.circle_purple;

    // other
    public static final int app_icon = R.drawable.app_icon;
    public static final int ic_launcher = R.drawable.ic_launcher;
    public static final int epg_service_asset_background = R.drawable.epg_service_asset_background;

    // coms
    public static final int com_facebook_button_check = R.drawable.com_facebook_button_check;
    /**
     * The com_facebook_ prefix is simply part of each resource name. These fields add no logic and
     * resolve only if a drawable with that exact name is present in the build's merged resources.
     */
    public static final int com_facebook_button_check_off = R.drawable.com_facebook_button_check_off;
    public static final int com_facebook_button_check_on = R.drawable.com_facebook_button_check_on;
    public static final int com_facebook_button_grey_focused = R.drawable.com_facebook_button_grey_focused;
    public static final int com_facebook_button_grey_normal = R.drawable.com_facebook_button_grey_normal;
    public static final int com_facebook_button_grey_pressed = R.drawable.com_facebook_button_grey_pressed;
    public static final int com_facebook_close = R.drawable.com_facebook_close;
    public static final int com_facebook_icon = R.drawable.com_facebook_icon;
    public static final int com_facebook_list_divider = R.drawable.com_facebook_list_divider;
    public static final int com_facebook_list_section_header_background = R.drawable.com_facebook_list_section_header_background;
    public static final int com_facebook_loginbutton_blue = R.drawable.com_facebook_loginbutton_blue;
    public static final int com_facebook_loginbutton_blue_focused = R.drawable.com_facebook_loginbutton_blue_focused;
    public static final int com_facebook_loginbutton_blue_normal = R.drawable.com_facebook_loginbutton_blue_normal;
    public static final int com_facebook_loginbutton_blue_pressed = R.drawable.com_facebook_loginbutton_blue_pressed;
    public static final int com_facebook_loginbutton_silver = R.drawable.com_facebook_loginbutton_silver;
    public static final int com_facebook_logo = R.drawable.com_facebook_logo;
    public static final int com_facebook_picker_item_background = R.drawable.com_facebook_picker_item_background;
    public static final int com_facebook_picker_list_focused = R.drawable.com_facebook_picker_list_focused;
    public static final int com_facebook_picker_list_longpressed = R.drawable.com_facebook_picker_list_longpressed;
    public static final int com_facebook_picker_list_pressed = R.drawable.com_facebook_picker_list_pressed;
    public static final int com_facebook_picker_list_selector = R.drawable.com_facebook_picker_list_selector;
    public static final int com_facebook_picker_list_selector_background_transition = R.drawable.com_facebook_picker_list_selector_background_transition;
    public static final int com_facebook_picker_list_selector_disabled = R.drawable.com_facebook_picker_list_selector_disabled;
    public static final int com_facebook_picker_top_button = R.drawable.com_facebook_picker_top_button;
    public static final int com_facebook_place_default_icon = R.drawable.com_facebook_place_default_icon;
    public static final int com_facebook_profile_default_icon = R.drawable.com_facebook_profile_default_icon;
    public static final int com_facebook_profile_picture_blank_portrait = R.drawable.com_facebook_profile_picture_blank_portrait;
    public static final int com_facebook_profile_picture_blank_square = R.drawable.com_facebook_profile_picture_blank_square;
    public static final int com_facebook_top_background = R.drawable.com_facebook_top_background;
    public static final int com_facebook_top_button = R.drawable.com_facebook_top_button;
    public static final int com_facebook_usersettingsfragment_background_gradient = R.drawable.com_facebook_usersettingsfragment_background_gradient;

    // facebook stuff
    public static final int facebook_background_disabled = R.drawable.facebook_background_disabled;
    public static final int facebook_button = R.drawable.facebook_button;
    public static final int facebook_white_text = R.drawable.facebook_white_text;

    // facebook icon and common background
    public static final int ico_facebook = R.drawable.ico_facebook;
    public static final int common_background = R.drawable.common_background;

    // google
    public static final int ico_google = R.drawable.ico_google;

    // ico
    public static final int ico_error = R.drawable.ico_error;
    /**
     * Fields in this group that share a stem, such as ico_record, ico_record_error and
     * ico_record_waiting_status, are independent resources. No suffix is appended at run time, so
     * each state variant must be referenced through its own field.
     */
    public static final int ico_mail = R.drawable.ico_mail;
    public static final int ico_message = R.drawable.ico_message;
    public static final int ico_not_viewed = R.drawable.ico_not_viewed;
    public static final int ico_record = R.drawable.ico_record;
    public static final int ico_record_error = R.drawable.ico_record_error;
    public static final int ico_record_waiting_status = R.drawable.ico_record_waiting_status;
    public static final int ico_repeated_reservation = R.drawable.ico_repeated_reservation;
    public static final int ico_repeated_reservation_error = R.drawable.ico_repeated_reservation_error;
    public static final int ico_reservation = R.drawable.ico_reservation;
    public static final int ico_reservation_error = R.drawable.ico_reservation_error;
    public static final int ico_reservation_waiting_status = R.drawable.ico_reservation_waiting_status;
    public static final int ico_tweeter = R.drawable.ico_tweeter;
    public static final int ico_viewed = R.drawable.ico_viewed;
    public static final int ico_communication_off = R.drawable.ico_communication_off;
    public static final int ico_communication_on = R.drawable.ico_communication_on;
    public static final int ico_reminder = R.drawable.ico_reminder;
    public static final int ico_reminder_white = R.drawable.ico_reminder_white;
    public static final int ico_reminder_yellow = R.drawable.ico_reminder_yellow;
    /**
     * Numbered names like ico_fav_1 and ico_fav_2, or ico_reminder and ico_reminder_2, have
     * unrelated int values. Generated ids carry no ordering guarantee, so one cannot be computed
     * from another by adding an offset.
     */
    public static final int ico_fav_1 = R.drawable.ico_fav_1;
    public static final int ico_reminder_2 = R.drawable.ico_reminder_2;
    public static final int ico_live = R.drawable.ico_live;
    public static final int ico_play = R.drawable.ico_play;
    public static final int ico_sharing = R.drawable.ico_sharing;
    public static final int ico_resume = R.drawable.ico_resume;
    public static final int ico_stop = R.drawable.ico_stop;
    public static final int ico_rec = R.drawable.ico_rec;
    public static final int ico_fav_2 = R.drawable.ico_fav_2;
    public static final int ico_follow_on_tv = R.drawable.ico_follow_on_tv;
    public static final int ico_full_screen = R.drawable.ico_full_screen;
    public static final int ico_delete = R.drawable.ico_delete;

    // help
    public static final int help_arrow_screw_bend_up2x = R.drawable.help_arrow_screw_bend_up2x;
    /**
     * The 2x suffix here is part of the resource name, not an Android density qualifier, since
     * qualifiers belong on the resource folder. help_line_v_medium has no suffix and must likewise
     * match its own file name exactly.
     */
    public static final int help_arrow_screw_down2x = R.drawable.help_arrow_screw_down2x;
    public static final int help_arrow_screw_down_left2x = R.drawable.help_arrow_screw_down_left2x;
    public static final int help_arrow_screw_help_bend_down2x = R.drawable.help_arrow_screw_help_bend_down2x;
    public static final int help_arrow_screw_up2x = R.drawable.help_arrow_screw_up2x;
    public static final int help_arrow_screw_up_right2x = R.drawable.help_arrow_screw_up_right2x;
    public static final int help_line2x = R.drawable.help_line2x;
    public static final int help_line_h_all2x = R.drawable.help_line_h_all2x;
    public static final int help_line_v_medium = R.drawable.help_line_v_medium;
    public static final int help_line_v_small2x = R.drawable.help_line_v_small2x;

    // icon
    public static final int icon_active_tick = R.drawable.icon_active_tick;
    public static final int icon_decoder = R.drawable.icon_decoder;
    public static final int icon_lightness = R.drawable.icon_lightness;
    public static final int icon_mute = R.drawable.icon_mute;
    public static final int icon_volume = R.drawable.icon_volume;
    public static final int icon_move_to_tv = R.drawable.icon_move_to_tv;
    public static final int icon_pressed_bg = R.drawable.icon_pressed_bg;
    public static final int icon_search = R.drawable.icon_search;
    public static final int icon_subtitles = R.drawable.icon_subtitles;
    public static final int icon_video_settings_android_only = R.drawable.icon_video_settings_android_only;

    // btn
    public static final int btn_arrow_down = R.drawable.btn_arrow_down;
    /**
     * The btn_arrow_ entries and the arrow_ entries above are different resources even for the
     * same direction, so swapping one field for the other changes which image is shown.
     */
    public static final int btn_arrow_left = R.drawable.btn_arrow_left;
    public static final int btn_arrow_right = R.drawable.btn_arrow_right;
    public static final int btn_arrow_up = R.drawable.btn_arrow_up;
    public static final int btn_ico_favorite = R.drawable.btn_ico_favorite;
    public static final int btn_ico_recording = R.drawable.btn_ico_recording;
    public static final int btn_ico_reminder = R.drawable.btn_ico_reminder;

    // lr_separator
    public static final int lr_separate_line_fade_padded = R.drawable.lr_separate_line_fade_padded;
    public static final int lr_separate_line_fade = R.drawable.lr_separate_line_fade;
    public static final int lr_event_bg_gradient = R.drawable.lr_event_bg_gradient;

    // poster
    public static final int poster_background = R.drawable.poster_background;
    public static final int poster_background_shadows = R.drawable.poster_background_shadows;
    public static final int poster_background_square_part = R.drawable.poster_background_square_part;

    // next

    public static final int next_marker = R.drawable.next_marker;

    // popup

    public static final int popup_ = R.drawable.popup_;
    /**
     * popup_ keeps its trailing underscore because that is the resource's name. popup_s and
     * popup_s_blue are further separate drawables, not variants derived from popup_.
     */
    public static final int popup_s = R.drawable.popup_s;
    public static final int popup_s_blue = R.drawable.popup_s_blue;

    // rl_separator
    public static final int rl_separate_line_fade = R.drawable.rl_separate_line_fade;
    public static final int rl_separate_line_fade_padded = R.drawable.rl_separate_line_fade_padded;

    // screen

    public static final int screen_lock2x = R.drawable.screen_lock2x;

    // search_progress
    public static final int search_progress = R.drawable.search_progress;

    // separator

    public static final int separate_line_h = R.drawable.separate_line_h;
    /**
     * separate_line_ and separator_line_ differ in their stem as well as in the _padded suffix.
     * Copy the spelling exactly: a near-miss name is a compile error, not a fallback to the
     * nearest resource.
     */
    public static final int separate_line_v = R.drawable.separate_line_v;
    public static final int separator_line_h_padded = R.drawable.separator_line_h_padded;
    public static final int separator_line_v_padded = R.drawable.separator_line_v_padded;

    // service_layout
    public static final int service_layout_pressed = R.drawable.service_layout_pressed;
    public static final int service_layout_pressed_reversed = R.drawable.service_layout_pressed_reversed;

    // sliding
    public static final int sliding_drawer_bg = R.drawable.sliding_drawer_bg;
    public static final int sliding_drawer_down_handle = R.drawable.sliding_drawer_down_handle;
    public static final int sliding_drawer_up_handle = R.drawable.sliding_drawer_up_handle;

    // soft
    public static final int soft_button1_center = R.drawable.soft_button1_center;
    /**
     * Each soft button set is split into left, center and right pieces that are referenced one by
     * one. There is a soft_button1dis_ set among these fields but no soft_button2dis_ set, so no
     * such field exists to look up for style 2.
     */
    public static final int soft_button1_left = R.drawable.soft_button1_left;
    public static final int soft_button1_right = R.drawable.soft_button1_right;
    public static final int soft_button1dis_center = R.drawable.soft_button1dis_center;
    public static final int soft_button1dis_left = R.drawable.soft_button1dis_left;
    public static final int soft_button1dis_right = R.drawable.soft_button1dis_right;
    public static final int soft_button2_center = R.drawable.soft_button2_center;
    public static final int soft_button2_left = R.drawable.soft_button2_left;
    public static final int soft_button2_right = R.drawable.soft_button2_right;

    // splash
    public static final int splash = R.drawable.splash;

    // tab
    public static final int tab_button_default_background = R.drawable.tab_button_default_background;

    // tick
    public static final int tick = R.drawable.tick;

    // divide
    public static final int divide_1_white = R.drawable.divide_1_white;
    /**
     * divide_1_white through divide_3_white follow the same rule as other numbered names: their
     * ids are not consecutive in any guaranteed way, so select them through an explicit mapping,
     * not arithmetic.
     */
    public static final int divide_2_white = R.drawable.divide_2_white;
    public static final int divide_3_white = R.drawable.divide_3_white;

    /**
     * Fields outside any commented group follow the same one-to-one mapping. The group headings
     * only organise the source and have no effect on any value.
     */
    public static final int playability_marker = R.drawable.playability_marker;

    // Volume control popup
    public static final int volume_control_popup = R.drawable.volume_control_popup;
}
