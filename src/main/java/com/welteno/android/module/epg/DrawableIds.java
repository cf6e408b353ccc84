/*
 * Gives fixed int identifiers for drawable images by name, so other code can pick an image through
 * a field instead of a raw number. Callers only read these public static final ints; the class
 * declares no methods. Most values are set where they are declared, and four are set in the static
 * block at the end, which runs once when the class is initialized. Across the whole list the
 * values rise strictly in declaration order, with gaps, and no two fields share a value.
 */
package com.welteno.android.module.epg;

/* Drawable resource identifiers. */
public final class DrawableIds {
    /**
     * A field with an initializer like this one is a compile-time constant, so javac copies the
     * literal into every class that reads it. After a value here changes, those classes must be
     * recompiled or they keep the old number. Such fields may also be used as switch case labels
     * and annotation values.
     */
    public static final int app_icon = 2130837505;
    /**
     * Field names are listed in ASCII order, and the values follow that same order. For example,
     * app_icon (2130837505) sorts before application_cursor (2130837506) because '_' comes before
     * 'l'.
     */
    public static final int application_cursor = 2130837506;
    public static final int arrow_back_transp = 2130837507;
    public static final int arrow_down = 2130837508;
    public static final int arrow_down_dis = 2130837509;
    public static final int arrow_left = 2130837510;
    public static final int arrow_left_dis = 2130837511;
    public static final int arrow_right = 2130837512;
    public static final int arrow_right_dis = 2130837513;
    public static final int arrow_up = 2130837514;
    public static final int arrow_up_dis = 2130837515;
    public static final int background_image = 2130837516;
    /**
     * The values skip one number between background_image (2130837516) and btn_arrow_down
     * (2130837518). Gaps like this recur throughout, so an identifier cannot be found by adding
     * one to its neighbour's value.
     */
    public static final int btn_arrow_down = 2130837518;
    public static final int btn_arrow_left = 2130837519;
    public static final int btn_arrow_right = 2130837520;
    public static final int btn_arrow_up = 2130837521;
    public static final int btn_ico_favorite = 2130837522;
    public static final int btn_ico_recording = 2130837523;
    public static final int btn_ico_reminder = 2130837524;
    public static final int button_center_draw = 2130837525;
    public static final int button_left_draw = 2130837527;
    public static final int button_remove = 2130837528;
    public static final int button_right_draw = 2130837529;
    public static final int circle_purple = 2130837535;
    public static final int close_preview = 2130837536;
    public static final int com_facebook_button_check = 2130837537;
    public static final int com_facebook_button_check_off = 2130837538;
    public static final int com_facebook_button_check_on = 2130837539;
    public static final int com_facebook_button_grey_focused = 2130837540;
    public static final int com_facebook_button_grey_normal = 2130837541;
    public static final int com_facebook_button_grey_pressed = 2130837542;
    public static final int com_facebook_close = 2130837543;
    public static final int com_facebook_icon = 2130837544;
    public static final int com_facebook_list_divider = 2130837545;
    public static final int com_facebook_list_section_header_background = 2130837546;
    public static final int com_facebook_loginbutton_blue = 2130837547;
    public static final int com_facebook_loginbutton_blue_focused = 2130837548;
    public static final int com_facebook_loginbutton_blue_normal = 2130837549;
    public static final int com_facebook_loginbutton_blue_pressed = 2130837550;
    public static final int com_facebook_loginbutton_silver = 2130837551;
    public static final int com_facebook_logo = 2130837552;
    public static final int com_facebook_picker_item_background = 2130837553;
    public static final int com_facebook_picker_list_focused = 2130837554;
    public static final int com_facebook_picker_list_longpressed = 2130837555;
    public static final int com_facebook_picker_list_pressed = 2130837556;
    public static final int com_facebook_picker_list_selector = 2130837557;
    public static final int com_facebook_picker_list_selector_background_transition = 2130837558;
    public static final int com_facebook_picker_list_selector_disabled = 2130837559;
    public static final int com_facebook_picker_top_button = 2130837560;
    public static final int com_facebook_place_default_icon = 2130837561;
    public static final int com_facebook_profile_default_icon = 2130837562;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837563;
    public static final int com_facebook_profile_picture_blank_square = 2130837564;
    public static final int com_facebook_top_background = 2130837565;
    public static final int com_facebook_top_button = 2130837566;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2130837567;
    public static final int common_background = 2130837568;
    public static final int day_of_week_button_drawable = 2130837571;
    public static final int day_of_week_button_pressed = 2130837572;
    public static final int divide_1_white = 2130837573;
    public static final int divide_2_white = 2130837574;
    public static final int divide_3_white = 2130837575;
    public static final int epg_list_header = 2130837577;
    public static final int epg_service_asset_background = 2130837578;
    public static final int facebook_background_disabled = 2130837580;
    public static final int facebook_button = 2130837581;
    public static final int facebook_white_text = 2130837582;
    public static final int gradient_button = 2130837583;
    public static final int gradient_shape = 2130837584;
    public static final int header = 2130837585;
    public static final int header_label = 2130837586;
    public static final int header_label_enabled = 2130837587;
    public static final int header_transparent_line = 2130837588;
    public static final int help_arrow_screw_bend_up2x = 2130837589;
    public static final int help_arrow_screw_down2x = 2130837590;
    public static final int help_arrow_screw_down_left2x = 2130837591;
    public static final int help_arrow_screw_help_bend_down2x = 2130837592;
    public static final int help_arrow_screw_up2x = 2130837593;
    public static final int help_arrow_screw_up_right2x = 2130837594;
    public static final int help_line2x = 2130837595;
    public static final int help_line_h_all2x = 2130837596;
    public static final int help_line_v_medium = 2130837597;
    public static final int help_line_v_small2x = 2130837598;
    public static final int ic_launcher = 2130837599;
    public static final int ico_communication_off = 2130837600;
    public static final int ico_communication_on = 2130837601;
    public static final int ico_delete = 2130837602;
    public static final int ico_error = 2130837603;
    public static final int ico_facebook = 2130837604;
    /**
     * Declared as a blank final and assigned in the static block below, so unlike the initialized
     * fields it is not a compile-time constant. Readers load it from this class at run time, and
     * it cannot serve as a switch case label or annotation value. Its value, 2130837605, still
     * falls between ico_facebook (2130837604) and ico_follow_on_tv (2130837607).
     */
    public static final int ico_fav_1;
    /**
     * Follows the same blank-final pattern as ico_fav_1 and receives 2130837606, one above that
     * field.
     */
    public static final int ico_fav_2;
    public static final int ico_follow_on_tv = 2130837607;
    public static final int ico_full_screen = 2130837608;
    public static final int ico_google = 2130837609;
    public static final int ico_live = 2130837610;
    public static final int ico_mail = 2130837611;
    public static final int ico_message = 2130837612;
    public static final int ico_not_viewed = 2130837613;
    public static final int ico_play = 2130837614;
    public static final int ico_rec = 2130837615;
    public static final int ico_record = 2130837616;
    public static final int ico_record_error = 2130837617;
    public static final int ico_record_waiting_status = 2130837618;
    public static final int ico_reminder = 2130837619;
    public static final int ico_reminder_2 = 2130837620;
    public static final int ico_reminder_white = 2130837621;
    public static final int ico_reminder_yellow = 2130837622;
    public static final int ico_repeated_reservation = 2130837623;
    public static final int ico_repeated_reservation_error = 2130837624;
    public static final int ico_reservation = 2130837625;
    public static final int ico_reservation_error = 2130837626;
    public static final int ico_reservation_waiting_status = 2130837627;
    public static final int ico_resume = 2130837628;
    public static final int ico_sharing = 2130837629;
    public static final int ico_stop = 2130837630;
    public static final int ico_tweeter = 2130837631;
    public static final int ico_viewed = 2130837632;
    public static final int icon_active_tick = 2130837633;
    public static final int icon_decoder = 2130837636;
    public static final int icon_lightness = 2130837640;
    /**
     * Also a blank final whose value comes from the static block. At 2130837641 it follows
     * icon_lightness (2130837640), and icon_list_s on the next line gets 2130837642.
     */
    public static final int icon_list;
    public static final int icon_list_s;
    public static final int icon_move_to_tv = 2130837647;
    public static final int icon_mute = 2130837650;
    public static final int icon_pressed_bg = 2130837655;
    public static final int icon_reminder = 2130837660;
    public static final int icon_reminder_s = 2130837661;
    public static final int icon_search = 2130837665;
    public static final int icon_subtitles = 2130837669;
    public static final int icon_video_settings_android_only = 2130837670;
    public static final int icon_volume = 2130837671;
    public static final int lr_event_bg_gradient = 2130837675;
    public static final int lr_separate_line_fade = 2130837676;
    public static final int lr_separate_line_fade_padded = 2130837677;
    public static final int next_marker = 2130837678;
    /**
     * The values jump by 16 here, from next_marker at 2130837678 to this field at 2130837694. A
     * larger jump of 86 comes later, from poster_background_square_part (2130837704) to
     * rl_separate_line_fade (2130837790). A field's position in the list therefore says nothing
     * about its exact value.
     */
    public static final int playability_marker = 2130837694;
    public static final int popup_ = 2130837699;
    public static final int popup_s = 2130837700;
    public static final int popup_s_blue = 2130837701;
    public static final int poster_background = 2130837702;
    public static final int poster_background_shadows = 2130837703;
    public static final int poster_background_square_part = 2130837704;
    public static final int rl_separate_line_fade = 2130837790;
    public static final int rl_separate_line_fade_padded = 2130837791;
    public static final int screen_lock2x = 2130837792;
    public static final int search_progress = 2130837796;
    public static final int separate_line_h = 2130837799;
    public static final int separate_line_v = 2130837800;
    public static final int separator_line_h_padded = 2130837801;
    public static final int separator_line_v_padded = 2130837802;
    public static final int service_layout_pressed = 2130837803;
    public static final int service_layout_pressed_reversed = 2130837804;
    public static final int sliding_drawer_bg = 2130837811;
    public static final int sliding_drawer_down_handle = 2130837812;
    public static final int sliding_drawer_up_handle = 2130837813;
    public static final int soft_button1_center = 2130837815;
    public static final int soft_button1_left = 2130837816;
    public static final int soft_button1_right = 2130837817;
    public static final int soft_button1dis_center = 2130837819;
    public static final int soft_button1dis_left = 2130837820;
    public static final int soft_button1dis_right = 2130837821;
    public static final int soft_button2_center = 2130837823;
    public static final int soft_button2_left = 2130837824;
    public static final int soft_button2_right = 2130837825;
    public static final int splash = 2130837826;
    public static final int tab_button_default_background = 2130837827;
    public static final int tick = 2130837829;
    /**
     * Holds the largest value in the class, 2130837832. The static block below assigns only
     * smaller values, so the strict rise in declaration order ends with this field.
     */
    public static final int volume_control_popup = 2130837832;

    static {
        // Java's definite-assignment rule requires this block to assign each of the four blank
        // finals exactly once; leaving one out or assigning one twice is a compile error. The
        // block runs during class initialization, so ordinary readers see the assigned numbers,
        // never the default zero.
        ico_fav_1 = 2130837605;
        ico_fav_2 = 2130837606;
        // These two assignments fill part of the gap between icon_lightness at 2130837640 and
        // icon_move_to_tv at 2130837647, which keeps the order-matches-value pattern intact.
        icon_list = 2130837641;
        icon_list_s = 2130837642;
    }
}
