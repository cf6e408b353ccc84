/*
 * Holds a flat table of public static final int constants and nothing else: there are no methods
 * and no changing state, so there is no call order to respect. Each value is a compile-time
 * constant, so javac copies the number into every class that reads it. Changing a number here only
 * reaches those callers once they are recompiled. All values lie between 2130837505 and
 * 2130837832, and no two constants share a value. That lets any mix of them serve as case labels
 * in one switch without a duplicate-label compile error.
 */
package com.welteno.android.module.rcu;

/**
 * The class is final, so no subclass can add constants or hide these ones under this type. Every
 * member is a static field, so callers read them as DrawableIds.name without ever creating an
 * instance.
 */
public final class DrawableIds {

	/**
	 * The ten digit constants take consecutive values from 2130837732 to 2130837741 in digit
	 * order. Adding a digit n from 0 to 9 to rcu_button_0 therefore lands on the matching
	 * constant: 2130837732 + 5 = 2130837737, which is rcu_button_5. Reordering or renumbering any
	 * one of them breaks that arithmetic for every caller relying on it.
	 */
	public static final int rcu_button_0 = 2130837732;
	public static final int rcu_button_1 = 2130837733;
	public static final int rcu_button_2 = 2130837734;
	public static final int rcu_button_3 = 2130837735;
	public static final int rcu_button_4 = 2130837736;
	public static final int rcu_button_5 = 2130837737;
	public static final int rcu_button_6 = 2130837738;
	public static final int rcu_button_7 = 2130837739;
	public static final int rcu_button_8 = 2130837740;
	public static final int rcu_button_9 = 2130837741;
	/**
	 * From here on, the rcu_button_ constants mostly rise by one per line in alphabetical order.
	 * Two exceptions follow: one gap is filled by a constant declared further down, and the base
	 * rcu_button itself sits lower than all of them.
	 */
	public static final int rcu_button_app = 2130837742;
	public static final int rcu_button_at = 2130837743;
	public static final int rcu_button_back = 2130837744;
	public static final int rcu_button_bkgr = 2130837745;
	public static final int rcu_button_blue = 2130837746;
	public static final int rcu_button_ch_minus = 2130837747;
	public static final int rcu_button_ch_plus = 2130837748;
	/**
	 * rcu_button_down is 2130837750 rather than 2130837749, one above ch_plus. The skipped value
	 * belongs to rcu_button_change_device, declared near the end of the rcu block, so the
	 * rcu_button_ values from 2130837731 to 2130837781 have no holes.
	 */
	public static final int rcu_button_down = 2130837750;
    public static final int rcu_button_epg = 2130837751;
	public static final int rcu_button_ff = 2130837752;
	public static final int rcu_button_green = 2130837753;
	public static final int rcu_button_info = 2130837754;
	public static final int rcu_button_keyb = 2130837755;
	public static final int rcu_button_left = 2130837756;
	public static final int rcu_button_list = 2130837757;
	/**
	 * The three list constants are separate values, 2130837757 to 2130837759. A caller wanting the
	 * pressed or xml variant must name it directly, because nothing here maps one to another.
	 */
	public static final int rcu_button_list_pressed = 2130837758;
	public static final int rcu_button_list_xml = 2130837759;
	public static final int rcu_button_mute = 2130837760;
	public static final int rcu_button_n = 2130837761;
	public static final int rcu_button_ok = 2130837762;
	public static final int rcu_button_opt = 2130837763;
	public static final int rcu_button_pause = 2130837764;
	public static final int rcu_button_play = 2130837765;
	public static final int rcu_button_portal = 2130837766;
	public static final int rcu_button_rec = 2130837767;
	public static final int rcu_button_red = 2130837768;
	public static final int rcu_button_rev = 2130837769;
	public static final int rcu_button_right = 2130837770;
	public static final int rcu_button_setup = 2130837771;
	public static final int rcu_button_standby = 2130837772;
	public static final int rcu_button_star = 2130837773;
	public static final int rcu_button_stop = 2130837774;
	public static final int rcu_button_text = 2130837775;
	public static final int rcu_button_timeshift = 2130837776;
	public static final int rcu_button_up = 2130837777;
	public static final int rcu_button_vod = 2130837778;
	public static final int rcu_button_vol_minus = 2130837779;
	public static final int rcu_button_vol_plus = 2130837780;
	public static final int rcu_button_yellow = 2130837781;
	/**
	 * rcu_button is declared after its suffixed siblings, yet its value 2130837731 is one below
	 * rcu_button_0. It opens the run rather than closing it.
	 */
	public static final int rcu_button = 2130837731;
	/**
	 * The gradient and shadow constants, 2130837782 and 2130837783, directly follow
	 * rcu_button_yellow at 2130837781. They are the top of the rcu-prefixed range.
	 */
	public static final int rcu_gradient_bkgr = 2130837782;
	public static final int rcu_shadow = 2130837783;
	/**
	 * rcu_android is 2130837714, the lowest rcu value. It sits just below the app-icon run that
	 * starts at 2130837715.
	 */
	public static final int rcu_android = 2130837714;
    /**
     * This is the value missing between ch_plus (2130837748) and down (2130837750), written out of
     * source order.
     */
    public static final int rcu_button_change_device = 2130837749;
    /**
     * The rcu_app_icon_ constants cover 2130837715 to 2130837730 with no gaps. Their declaration
     * order differs from their numeric order: parental is 2130837725 and settings is 2130837728,
     * both written before recommendation at 2130837726 and search at 2130837727.
     */
    public static final int rcu_app_icon_epg_gazeta = 2130837715;
    public static final int rcu_app_icon_epg_rec = 2130837716;
    public static final int rcu_app_icon_epg_tabela = 2130837717;

    /**
     * fav takes 2130837718. The alphabetical n-prefixed names that follow fill 2130837719 to
     * 2130837724 in turn.
     */
    public static final int rcu_app_icon_fav = 2130837718;
    public static final int rcu_app_icon_parental = 2130837725;
    public static final int rcu_app_icon_settings = 2130837728;
    public static final int rcu_app_icon_recommendation = 2130837726;
    public static final int rcu_app_icon_search = 2130837727;
    public static final int rcu_app_icon_ngry = 2130837719;
    public static final int rcu_app_icon_nplatnosci = 2130837720;
    public static final int rcu_app_icon_nportal = 2130837721;
    public static final int rcu_app_icon_nradio = 2130837722;
    public static final int rcu_app_icon_nvod_box = 2130837723;
    public static final int rcu_app_icon_nvod_net = 2130837724;
    public static final int rcu_app_icon_wimp = 2130837729;
    public static final int rcu_app_icon_youtube = 2130837730;


    /**
     * The page constants alternate between a full and a short value from 2130837679 to 2130837683.
     * page_2 has no short partner, so code that pairs pages with short forms must treat index 2 on
     * its own.
     */
    public static final  int page_0 =  2130837679;
    public static final  int page_0_short =  2130837680;
    public static final  int page_1 =  2130837681;
    public static final  int page_1_short =  2130837682;
    public static final  int page_2 =  2130837683;

    /**
     * icon_remote and icon_remote_s are a consecutive pair, 2130837662 and 2130837663. They fall
     * inside the icon_ range used further down but are declared here, apart from it.
     */
    public static final int icon_remote = 2130837662;
    public static final int icon_remote_s = 2130837663;
    /**
     * From app_icon onward, each line's value is larger than the one before, all the way to the
     * end of the class. A new constant inserted in this block keeps that pattern only if placed by
     * value. There are unused values between some neighbours, for example 2130837517 between
     * background_image and btn_arrow_down.
     */
    public static final int app_icon = 2130837505;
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
    public static final int ch = 2130837530;
    public static final int circle_purple = 2130837535;
    /**
     * The com_facebook_ constants occupy 2130837537 to 2130837567 consecutively. They sit between
     * circle_purple at 2130837535 and common_background at 2130837568.
     */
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
    public static final int divide_1_white = 2130837573;
    public static final int divide_2_white = 2130837574;
    public static final int divide_3_white = 2130837575;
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
    /**
     * The help_ constants run consecutively from 2130837589 to 2130837598. Most names end in 2x;
     * help_line_v_medium does not, though its value still falls inside the run.
     */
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
    /**
     * The ico_ constants fill 2130837600 to 2130837632 without gaps. That holds even for status
     * variants such as the error and waiting forms, so each variant is its own value and not
     * derived from its base icon.
     */
    public static final int ico_communication_off = 2130837600;
    public static final int ico_communication_on = 2130837601;
    public static final int ico_delete = 2130837602;
    public static final int ico_error = 2130837603;
    public static final int ico_facebook = 2130837604;
    public static final int ico_fav_1 = 2130837605;
    public static final int ico_fav_2 = 2130837606;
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
    /**
     * Unlike the ico_ run, these icon_ values skip numbers between entries, for example 2130837633
     * then 2130837636. Offsets from one icon_ constant do not yield another.
     */
    public static final int icon_active_tick = 2130837633;
    public static final int icon_decoder = 2130837636;
    public static final int icon_lightness = 2130837640;
    public static final int icon_move_to_tv = 2130837647;
    public static final int icon_mute = 2130837650;
    public static final int icon_pressed_bg = 2130837655;
    public static final int icon_search = 2130837665;
    public static final int icon_subtitles = 2130837669;
    public static final int icon_video_settings_android_only = 2130837670;
    public static final int icon_volume = 2130837671;
    public static final int lr_event_bg_gradient = 2130837675;
    public static final int lr_separate_line_fade = 2130837676;
    public static final int lr_separate_line_fade_padded = 2130837677;
    public static final int next_marker = 2130837678;
    public static final int playability_marker = 2130837694;
    public static final int popup_ = 2130837699;
    public static final int popup_s = 2130837700;
    public static final int popup_s_blue = 2130837701;
    public static final int poster_background = 2130837702;
    public static final int poster_background_shadows = 2130837703;
    public static final int poster_background_square_part = 2130837704;
    /**
     * The value jumps from poster_background_square_part at 2130837704 to 2130837790 here. The
     * rcu-prefixed constants declared earlier account for much of the range in between, starting
     * at 2130837714.
     */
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
    /**
     * The soft button constants come in left, center and right triples. Each triple skips one
     * value before the next: 2130837815 to 2130837817, then 2130837819 to 2130837821, then
     * 2130837823 to 2130837825.
     */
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
    public static final int vol = 2130837831;
    /**
     * volume_control_popup holds the largest value in the class, 2130837832.
     */
    public static final int volume_control_popup = 2130837832;
}
