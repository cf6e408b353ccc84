/*
 * Holds a table of named int constants and nothing else: there are no methods and no instance
 * state, so other code reads each value straight from its field. Names appear in ASCII order and
 * values rise strictly with them, from 0x7f020001 to 0x7f020148. This makes every value distinct
 * and means table order and numeric order agree.
 */
package com.welteno.android.module.recordings;

/**
 * Each field is static final int with a literal initializer, so it is a compile-time constant.
 * javac copies its value into every class that reads it, and a changed value reaches those classes
 * only when they are recompiled. Being constants, the values can also serve as switch case labels.
 */
public final class DrawableIds {
    /**
     * All values are below 0x80000000, so each is a positive int, and ordinary signed comparison
     * sorts them in the same order the table lists them.
     */
    public static final int app_icon = 0x7f020001;
    public static final int application_cursor = 0x7f020002;
    public static final int arrow_back_transp = 0x7f020003;
    /**
     * Each arrow_ name and its _dis partner sit on adjacent values, for example arrow_right at
     * 0x7f020008 and arrow_right_dis at 0x7f020009; the soft_button groups further down show that
     * adjacency is not kept throughout the table.
     */
    public static final int arrow_down = 0x7f020004;
    public static final int arrow_down_dis = 0x7f020005;
    public static final int arrow_left = 0x7f020006;
    public static final int arrow_left_dis = 0x7f020007;
    public static final int arrow_right = 0x7f020008;
    public static final int arrow_right_dis = 0x7f020009;
    public static final int arrow_up = 0x7f02000a;
    public static final int arrow_up_dis = 0x7f02000b;
    /**
     * The sequence is not contiguous: background_image is 0x7f02000c and btn_arrow_down is
     * 0x7f02000e, skipping 0x7f02000d, so adding one to a value does not reliably give the next
     * field's value.
     */
    public static final int background_image = 0x7f02000c;
    /**
     * The btn_arrow_ entries share direction suffixes with the arrow_ entries above but have their
     * own values, 0x7f02000e through 0x7f020011, so the two sets never compare equal.
     */
    public static final int btn_arrow_down = 0x7f02000e;
    public static final int btn_arrow_left = 0x7f02000f;
    public static final int btn_arrow_right = 0x7f020010;
    public static final int btn_arrow_up = 0x7f020011;
    public static final int btn_ico_favorite = 0x7f020012;
    public static final int btn_ico_recording = 0x7f020013;
    public static final int btn_ico_reminder = 0x7f020014;
    /**
     * button_center_draw, button_left_draw and button_right_draw are not adjacent: 0x7f020016 is
     * skipped, and button_remove falls between left and right in value order because of name
     * order.
     */
    public static final int button_center_draw = 0x7f020015;
    public static final int button_left_draw = 0x7f020017;
    public static final int button_remove = 0x7f020018;
    public static final int button_right_draw = 0x7f020019;
    public static final int circle_purple = 0x7f02001f;
    /**
     * The com_facebook_ entries form an unbroken run from 0x7f020021 to 0x7f02003f, one value per
     * line, with no other names mixed in.
     */
    public static final int com_facebook_button_check = 0x7f020021;
    public static final int com_facebook_button_check_off = 0x7f020022;
    public static final int com_facebook_button_check_on = 0x7f020023;
    public static final int com_facebook_button_grey_focused = 0x7f020024;
    public static final int com_facebook_button_grey_normal = 0x7f020025;
    public static final int com_facebook_button_grey_pressed = 0x7f020026;
    public static final int com_facebook_close = 0x7f020027;
    public static final int com_facebook_icon = 0x7f020028;
    public static final int com_facebook_list_divider = 0x7f020029;
    public static final int com_facebook_list_section_header_background = 0x7f02002a;
    public static final int com_facebook_loginbutton_blue = 0x7f02002b;
    public static final int com_facebook_loginbutton_blue_focused = 0x7f02002c;
    public static final int com_facebook_loginbutton_blue_normal = 0x7f02002d;
    public static final int com_facebook_loginbutton_blue_pressed = 0x7f02002e;
    public static final int com_facebook_loginbutton_silver = 0x7f02002f;
    public static final int com_facebook_logo = 0x7f020030;
    public static final int com_facebook_picker_item_background = 0x7f020031;
    public static final int com_facebook_picker_list_focused = 0x7f020032;
    public static final int com_facebook_picker_list_longpressed = 0x7f020033;
    public static final int com_facebook_picker_list_pressed = 0x7f020034;
    public static final int com_facebook_picker_list_selector = 0x7f020035;
    public static final int com_facebook_picker_list_selector_background_transition = 0x7f020036;
    public static final int com_facebook_picker_list_selector_disabled = 0x7f020037;
    public static final int com_facebook_picker_top_button = 0x7f020038;
    public static final int com_facebook_place_default_icon = 0x7f020039;
    public static final int com_facebook_profile_default_icon = 0x7f02003a;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f02003b;
    public static final int com_facebook_profile_picture_blank_square = 0x7f02003c;
    public static final int com_facebook_top_background = 0x7f02003d;
    public static final int com_facebook_top_button = 0x7f02003e;
    public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f02003f;
    /**
     * common_background at 0x7f020040 is followed by divide_1_white at 0x7f020045; the four values
     * in between belong to no field in this table.
     */
    public static final int common_background = 0x7f020040;
    public static final int divide_1_white = 0x7f020045;
    public static final int divide_2_white = 0x7f020046;
    public static final int divide_3_white = 0x7f020047;
    public static final int epg_service_asset_background = 0x7f02004a;
    public static final int facebook_background_disabled = 0x7f02004c;
    public static final int facebook_button = 0x7f02004d;
    public static final int facebook_white_text = 0x7f02004e;
    public static final int gradient_button = 0x7f02004f;
    public static final int gradient_shape = 0x7f020050;
    public static final int header = 0x7f020051;
    public static final int header_label = 0x7f020052;
    public static final int header_label_enabled = 0x7f020053;
    public static final int header_transparent_line = 0x7f020054;
    /**
     * The help_ entries run without gaps from 0x7f020055 to 0x7f02005e.
     */
    public static final int help_arrow_screw_bend_up2x = 0x7f020055;
    public static final int help_arrow_screw_down2x = 0x7f020056;
    public static final int help_arrow_screw_down_left2x = 0x7f020057;
    public static final int help_arrow_screw_help_bend_down2x = 0x7f020058;
    public static final int help_arrow_screw_up2x = 0x7f020059;
    public static final int help_arrow_screw_up_right2x = 0x7f02005a;
    public static final int help_line2x = 0x7f02005b;
    public static final int help_line_h_all2x = 0x7f02005c;
    public static final int help_line_v_medium = 0x7f02005d;
    public static final int help_line_v_small2x = 0x7f02005e;
    public static final int ic_launcher = 0x7f02005f;
    /**
     * The ico_ entries run without gaps from 0x7f020060 to 0x7f020080, so ico_communication_off
     * and ico_communication_on, like every neighbouring pair here, differ by exactly one.
     */
    public static final int ico_communication_off = 0x7f020060;
    public static final int ico_communication_on = 0x7f020061;
    public static final int ico_delete = 0x7f020062;
    public static final int ico_error = 0x7f020063;
    public static final int ico_facebook = 0x7f020064;
    public static final int ico_fav_1 = 0x7f020065;
    public static final int ico_fav_2 = 0x7f020066;
    public static final int ico_follow_on_tv = 0x7f020067;
    public static final int ico_full_screen = 0x7f020068;
    public static final int ico_google = 0x7f020069;
    public static final int ico_live = 0x7f02006a;
    public static final int ico_mail = 0x7f02006b;
    public static final int ico_message = 0x7f02006c;
    public static final int ico_not_viewed = 0x7f02006d;
    public static final int ico_play = 0x7f02006e;
    public static final int ico_rec = 0x7f02006f;
    public static final int ico_record = 0x7f020070;
    public static final int ico_record_error = 0x7f020071;
    public static final int ico_record_waiting_status = 0x7f020072;
    public static final int ico_reminder = 0x7f020073;
    public static final int ico_reminder_2 = 0x7f020074;
    public static final int ico_reminder_white = 0x7f020075;
    public static final int ico_reminder_yellow = 0x7f020076;
    public static final int ico_repeated_reservation = 0x7f020077;
    public static final int ico_repeated_reservation_error = 0x7f020078;
    public static final int ico_reservation = 0x7f020079;
    public static final int ico_reservation_error = 0x7f02007a;
    public static final int ico_reservation_waiting_status = 0x7f02007b;
    public static final int ico_resume = 0x7f02007c;
    public static final int ico_sharing = 0x7f02007d;
    public static final int ico_stop = 0x7f02007e;
    public static final int ico_tweeter = 0x7f02007f;
    public static final int ico_viewed = 0x7f020080;
    /**
     * The icon_ entries, by contrast, are spread with uneven gaps from icon_active_tick at
     * 0x7f020081 to icon_volume at 0x7f0200a7; only icon_rec with icon_rec_s, and the last three,
     * sit on adjacent values.
     */
    public static final int icon_active_tick = 0x7f020081;
    public static final int icon_decoder = 0x7f020084;
    public static final int icon_lightness = 0x7f020088;
    public static final int icon_move_to_tv = 0x7f02008f;
    public static final int icon_mute = 0x7f020092;
    public static final int icon_pressed_bg = 0x7f020097;
    public static final int icon_rec = 0x7f02009a;
    public static final int icon_rec_s = 0x7f02009b;
    public static final int icon_search = 0x7f0200a1;
    public static final int icon_subtitles = 0x7f0200a5;
    public static final int icon_video_settings_android_only = 0x7f0200a6;
    public static final int icon_volume = 0x7f0200a7;
    public static final int lr_event_bg_gradient = 0x7f0200ab;
    public static final int lr_separate_line_fade = 0x7f0200ac;
    public static final int lr_separate_line_fade_padded = 0x7f0200ad;
    public static final int next_marker = 0x7f0200ae;
    public static final int playability_marker = 0x7f0200be;
    /**
     * popup_, with its trailing underscore, is a separate name from popup_s and popup_s_blue; the
     * three take 0x7f0200c3 through 0x7f0200c5.
     */
    public static final int popup_ = 0x7f0200c3;
    public static final int popup_s = 0x7f0200c4;
    public static final int popup_s_blue = 0x7f0200c5;
    public static final int poster_background = 0x7f0200c6;
    public static final int poster_background_shadows = 0x7f0200c7;
    public static final int poster_background_square_part = 0x7f0200c8;
    /**
     * The widest gap in the table is here: poster_background_square_part is 0x7f0200c8 and
     * recordings_error is 0x7f020118, a difference of 0x50, or 80. The recordings_ entries then
     * run unbroken to 0x7f02011d.
     */
    public static final int recordings_error = 0x7f020118;
    public static final int recordings_play = 0x7f020119;
    public static final int recordings_repeated_reservation = 0x7f02011a;
    public static final int recordings_reservation = 0x7f02011b;
    public static final int recordings_send_to_tv = 0x7f02011c;
    public static final int recordings_timeshift = 0x7f02011d;
    public static final int rl_separate_line_fade = 0x7f02011e;
    public static final int rl_separate_line_fade_padded = 0x7f02011f;
    public static final int screen_lock2x = 0x7f020120;
    public static final int search_progress = 0x7f020124;
    public static final int separate_line_h = 0x7f020127;
    public static final int separate_line_v = 0x7f020128;
    public static final int separator_line_h_padded = 0x7f020129;
    public static final int separator_line_v_padded = 0x7f02012a;
    public static final int service_layout_pressed = 0x7f02012b;
    public static final int service_layout_pressed_reversed = 0x7f02012c;
    public static final int sliding_drawer_bg = 0x7f020133;
    public static final int sliding_drawer_down_handle = 0x7f020134;
    public static final int sliding_drawer_up_handle = 0x7f020135;
    /**
     * Each soft_button group holds center, left and right on three adjacent values, with one value
     * skipped before each group: 0x7f020136, 0x7f02013a and 0x7f02013e belong to no field here.
     */
    public static final int soft_button1_center = 0x7f020137;
    public static final int soft_button1_left = 0x7f020138;
    public static final int soft_button1_right = 0x7f020139;
    public static final int soft_button1dis_center = 0x7f02013b;
    public static final int soft_button1dis_left = 0x7f02013c;
    public static final int soft_button1dis_right = 0x7f02013d;
    public static final int soft_button2_center = 0x7f02013f;
    public static final int soft_button2_left = 0x7f020140;
    public static final int soft_button2_right = 0x7f020141;
    public static final int splash = 0x7f020142;
    public static final int tab_button_default_background = 0x7f020143;
    public static final int tick = 0x7f020145;
    public static final int volume_control_popup = 0x7f020148;
}
