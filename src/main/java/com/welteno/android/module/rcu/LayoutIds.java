/*
 * A table of int ids for layout resources, passed to layout inflation; AppGridAdapter inflates
 * applications_rcu_icon from it for each grid row. Most values are literal compile-time constants.
 * The five rcu layouts are blank finals set in the static block at the end, so they are ordinary
 * runtime reads.
 */
package com.welteno.android.module.rcu;

final public class LayoutIds {
    /**
     * Blank final: it must be assigned exactly once in the static block below, or the class will
     * not compile. Because it is not a constant expression, it cannot be used as a switch case
     * label.
     */
    public static final int activity_rcu;

    public static final int simple_rcu_fragment;
    public static final int applications_rcu_fragment;
    /**
     * Inflated for every row by AppGridAdapter.getView, so that layout must contain TextViews with
     * the ids ViewIds.rcuApplicationIconLeft and rcuApplicationIconRight. If one is missing,
     * findViewById returns null and the bind fails.
     */
    public static final int applications_rcu_icon;
    public static final int extended_rcu_fragment;
    
    /**
     * Literal-initialized constants are inlined into each class that reads them. A changed value
     * here takes effect in a caller only once that caller is recompiled too.
     */
    public static final int webview_activity = 2130903230;

    public static final int simple_search_result_element = 2130903206;
    public static final int simple_recent_search_element = 2130903205;
    
    //epg
    public final static int epg_extended_info_left_header = 2130903120;
    public final static int epg_extended_info_right_header = 2130903121;
    
    public final static int category_list_element = 2130903062;
    public final static int container_category_list_element = 2130903081;
    
    public final static int categories_popup = 2130903061;
    public final static int container_categories_popup = 2130903080;
    public final static int share_popup = 2130903199;
    public final static int share_list_element = 2130903198;

    public final static int recording_popup_fragment = 2130903174;
    
    public static final int base_player_fragment = 2130903056;
    public static final int seekable_playback_banner = 2130903191;
    
    public static final int media_object = 2130903153;
    public static final int service_asset = 2130903192;
    
    public static final int event_extended_info_buttons = 2130903128;
    
    public static final int list_horizontal_separator = 2130903144;
    public static final int list_vertical_separator = 2130903146;
    
    //broadcaster section
    public static final int broadcaster_section = 2130903057;
    public static final int radio_broadcaster_section = 2130903168;
    
    public static final int list_title_separator = 2130903145;
   
    public static final int media_asset_player_fragment = 2130903152;
    public static final int embedded_recording_popup_fragment = 2130903117;
    
    public static final int pin_dialog_layout = 2130903159;
    
    public static final int dialog_rename_device_settings = 2130903111;

    public static final int no_search_results_element = 2130903155;
    
    public static final int asset_extended_info = 2130903055;
  
    public static final int command_bar = 2130903077;
    
    public static final int stb_selection_element = 2130903211;
    public static final int stb_selection_popup = 2130903213;
    
    public static final int sort_type_list_element = 2130903207;
    public static final int sort_type_popup = 2130903208;
    
    public static final int splash_screen = 2130903209;
    
    //search
    public static final int search_widget = 2130903190;
    public static final int search_activity = 2130903187;
    public static final int search_result = 2130903189;
    public static final int search_icon = 2130903188;
    
    //popup
    public static final int popup_fragment = 2130903162;
   
    public static final int subtab_right_selector = 2130903214;
    public static final int embedded_popup_fragment = 2130903116;
   
    public static final int pin_widget_layout = 2130903160;
    public static final int pin_widget_text_layout = 2130903161;
    
    //popup
    public static final int popup_horizontal_separator = 2130903163;

    // labeled image
    public final static int labeled_image = 2130903141;
    
 //loading
    public final static int loading_data = 2130903150;

    public final static int goto_element = 2130903137;
    
    public final static int quality_popup = 2130903165;
    public final static int quality_video_selector = 2130903166;
    
    public final static int progress_dialog = 2130903164;
    
    public final static int help_screen = 2130903138;
    

    
    //com facebook package layouts
    public static final int com_facebook_picker_activity_circle_row = 2130903066;
    public static final int com_facebook_picker_list_row = 2130903069;
    public static final int com_facebook_picker_checkbox = 2130903067;
    public static final int com_facebook_picker_image = 2130903068;
    public static final int com_facebook_picker_search_box = 2130903071;
    public static final int com_facebook_picker_list_section_header = 2130903070;
    public static final int com_facebook_placepickerfragment_list_row = 2130903075;
    public static final int com_facebook_friendpickerfragment = 2130903064;
    public static final int com_facebook_placepickerfragment = 2130903074;
    public static final int com_facebook_login_activity_layout = 2130903065;
    public static final int com_facebook_usersettingsfragment = 2130903076;
    public static final int com_facebook_picker_title_bar_stub = 2130903073;
    public static final int com_facebook_picker_title_bar = 2130903072;
    public static final int share_to_facebook_activity = 2130903200;
    
    //notification
    public final static int notification = 2130903156;
    
    //toast
    public final static int toast = 2130903216;
    
    public static final int digital_clock = 2130903115;

    static {
        activity_rcu = 2130903050;
        applications_rcu_fragment = 2130903053;
        applications_rcu_icon = 2130903054;
        extended_rcu_fragment = 2130903132;
        simple_rcu_fragment = 2130903204;
    }
}
