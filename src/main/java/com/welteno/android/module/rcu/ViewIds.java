/*
 * A table of int ids for views inside inflated layouts, looked up with findViewById;
 * AppGridAdapter reads rcuApplicationIconLeft and rcuApplicationIconRight from it to find the two
 * cells of each grid row. Values are set in two ways. Most fields carry a literal and are
 * compile-time constants. A set of fields, among them button0 to button9, the rcu_button_ entries
 * and the rcu fragment ids, are blank finals assigned in the static block at the end. Both kinds
 * hold the same sort of value and are read the same way; they differ only in how the compiler
 * treats them.
 */
package com.welteno.android.module.rcu;

final public class ViewIds {

    /**
     * A literal makes the field a compile-time constant that is copied into every class reading
     * it, so a changed value reaches a caller only after that caller is recompiled. Such a field
     * can also serve as a switch case label.
     */
    public static final int bottomToTop = 2131361823;
    public static final int rightToLeft = 2131361825;
    public static final int leftToRight = 2131361824;
    public static final int topToBottom = 2131361826;
    
    public static final int titleLabel = 2131361849;
    /**
     * No initializer: the value comes from the static block, so it is read at run time and cannot
     * be a case label in a switch. Declaring a field of this kind without a matching assignment in
     * the block is a compile error.
     */
    public static final int epgButton;
    public static final int portalButton;
    public static final int setupButton;
    public static final int appButton;
    public static final int textButton;
    public static final int listButton;
    public static final int vodButton;
    public static final int atButton;
    public static final int redButton;
    public static final int greenButton;
    public static final int yellowButton;
    public static final int blueButton;
    public static final int playButton;
    public static final int stopButton;
    public static final int recButton;
    public static final int revButton;
    public static final int ffButton;
    public static final int pauseButton;
    public static final int button0;
    public static final int button1;
    public static final int button2;
    public static final int button3;
    public static final int button4;
    public static final int button5;
    public static final int button6;
    public static final int button7;
    public static final int button8;
    public static final int button9;
    public static final int buttonAsterisk;
    public static final int buttonKeyboard;
    public static final int editText;
    
    public static final int rcu_button_back;
    public static final int rcu_button_ch_minus;
    public static final int rcu_button_ch_plus;
    public static final int rcu_button_down;
    public static final int rcu_button_info;
    public static final int rcu_button_left;
    public static final int rcu_button_mute;
    public static final int rcu_button_n;
    public static final int rcu_button_ok;
    public static final int rcu_button_opt;
    public static final int rcu_button_right;
    public static final int rcu_button_standby;
    public static final int rcu_button_up;
    public static final int rcu_button_vol_minus;
    public static final int rcu_button_vol_plus;
    
    public static final int broadcasterExtendedViewSwitcher; 
    public static final int broadcasterSectionWebView;
    public static final int broadcasterSectionAppIcon;
    
    public static final int deviceName;
    
    public static final int imageView;
    public static final int viewpager;
    /**
     * shareButton has a literal even though it sits among blank finals; each field's kind is
     * decided by its own initializer, not by where it is declared.
     */
    public static final int shareButton = 2131362351;
    
    public static final int sharePopupCaption = 2131362349;
    public static final int shareListView = 2131361929;
    public static final int renameDeviceLayout = 2131362066;
    public static final int newDeviceNameEditText = 2131362067;
    public static final int renameConfirmButton = 2131362068;
    public static final int renameCancelButton = 2131362069;
    
    
    /**
     * simpleRcuFragment is a literal constant, while extendedRcuFragment and
     * applicationsRcuFragment, declared a few lines down, are set in the static block.
     */
    public static final int simpleRcuFragment = 2131361884;
    public static final int recordingStateImage = 2131361887;
    public static final int recordingName = 2131361888;
    public static final int headerTextView = 2131361886;
    public static final int extendedViewSwitcher;
    public static final int extendedRcuFragment;
    public static final int applicationsRcuFragment;
    /**
     * Looked up inside each row inflated from LayoutIds.applications_rcu_icon and cast to
     * TextView: left for even item indices, right for odd, so row 3 binds items 6 and 7. An id
     * that names no view there yields null, and the bind fails at setVisibility.
     */
    public static final int rcuApplicationIconLeft;
    public static final int rcuApplicationIconRight;
    public static final int applicationsListView;
    
    /**
     * Declaration order does not follow numeric order: playerBannerLayout (2131362196) is declared
     * shortly after headerTextView (2131361886). Nothing in this table depends on either order.
     */
    public static final int playerBannerLayout = 2131362196;
    public static final int serviceAssetLogo = 2131362197;
    public static final int headerLayout = 2131362194;

    public static final int pinchTextView = 2131362204;

    public static final int view2 = 2131362205;
    public static final int view10 = 2131362206;
    public static final int view9 = 2131362208;
    public static final int view7 = 2131362207;
    
    public static final int serviceLayout = 2131362209;
    
    public static final int recordingSection = 2131362088;
    public static final int recordingDuration = 2131362089;
    public static final int recordingProgress = 2131362090;

    public static final int categoryHeaderView = 2131362195;

    public static final int linearLayout2 = 2131362199;
    public static final int view1 = 2131362200;
    public static final int linearLayout1 = 2131362201;
    public static final int relativeLayout2 = 2131362202;
    public static final int view8 = 2131362203;
    public static final int middleView = 2131362198;

    public static final int componentGradientView = 2131362212;
    public static final int componentImage = 2131362210;
    public static final int componentText = 2131362211;

    //popupFragment
    public static final int popupFragmentLayout = 2131362082;
    public static final int popupHead = 2131362084;
    public static final int popupHeadContainer = 2131362083;
    public static final int popupSubtitle = 2131362085;
    public static final int popupButtons = 2131362086;
    public static final int popupBody = 2131362087;
    
    public static final int categoryPopupCaption = 2131361930;
    public static final int categoriesListView = 2131361931;
    public static final int serviceName = 2131362121;
    
    public static final int epgFollowMeButton = 2131362097;
    public static final int epgPlayButton = 2131362096;
    public static final int epgShareButton = 2131362100;
    public static final int serviceLogo = 2131362101;
    public static final int listTitleSeparatorId = 2131362215;
    
    //asset
    public static final int assetHeader = 2131362102;
    public static final int assetStateImage = 2131362103;
    public static final int assetTitle = 2131362104;
    public static final int assetProgressLayout = 2131362105;
    public static final int assetStartTime = 2131362106;
    public static final int assetProgress = 2131362107;
    public static final int assetEndTime = 2131362108;
    public static final int changeListLayout = 2131362109;
    
    public static final int assetButtonsSeparator = 2131361908;
    public static final int assetDescriptionProgressBar= 2131361909;
	public static final int assetScrollViewSeparator = 2131361907;
    public static final int assetScrollView = 2131361910;
    public static final int assetDescription = 2131361911;
    public static final int assetButtonsLayout = 2131361912;
    	
	public static final int assetHeadersSeperator = 2131361901;
	public static final int assetLeftHeaderLayout = 2131361900;
	public static final int assetTitleLayout = 2131361899;
	public static final int assetNextPrevButtonsSeparator = 2131361903;
	public static final int assetNextPrevButtonsStyleSwitcher = 2131361904;
	public static final int assetPrevButton = 2131361905;
	public static final int assetNextButton = 2131361906;
    public static final int assetRightHeaderLayout = 2131361902;
	
	public static final int categoriesProgressLayout = 2131361964;
	public static final int categoryProgressBar = 2131361965;
	public static final int categoryName = 2131361932;
	public static final int categorySelectionIndicator = 2131361933;
	public static final int containerCategoriesCaption = 2131361963;

    /**
     * If two names in this table held the same value, findViewById could not tell them apart and
     * would return the first matching view for both. A new entry needs a value not already used by
     * another view in the same layout.
     */
    public static final int mediaObject = 2131362231;
    public static final int mediaObjectName = 2131362232;

    public static final int mediaAssetSurfaceViewHolder = 2131361914;
    public static final int mediaAssetView = 2131361913;
    public static final int mediaAssetProgressBar = 2131362328;
    public static final int playbackQualityChooser = 2131362256;
    public static final int mediaAssetHeaderBar = 2131362225;
    public static final int include1 = 2131362226;
    public static final int playbackBanner = 2131362227;
    public static final int wifiInfoLayout = 2131361915;
    public static final int wifiSpeed = 2131361916;
    public static final int wifiSignal = 2131361917;
    public static final int encryptionType = 2131361918;
    public static final int codecType = 2131361919;
    public static final int preparingPlaybackProgress = 2131361920;

    public static final int qualityListView = 2131362255;
    public static final int progressDialogViewGroup = 2131362252;
    public static final int progressDialogProgressBar = 2131362253;
    public static final int progressDialogTextView = 2131362254;
    public static final int gridview = 2131362251;
    
    public static final int vodAssetViewPlayerButtons = 2131362320;
    public static final int play = 2131362322;
    public static final int rew = 2131362321;
    public static final int ffwd = 2131362324;
    public static final int pause = 2131362323;
    public static final int vodAssetViewProgressControl = 2131362325;
    public static final int timeElapsed = 2131362327;
    public static final int timeTotal = 2131362329;
    public static final int followOnTV = 2131362330;

    public static final int controls = 2131362326;
    public static final int brightnessControl = 2131362332;
    public static final int volumeControl = 2131362331;
    
    public static final int playerEmbaddedPopupDialogPlaceholder = 2131362222;
    public static final int videoSurfaceOverlay = 2131362221;
    
    /**
     * Snake-case and camelCase names both appear; the style of a name has no effect, and each
     * field is a plain int.
     */
    public static final int media_asset_player_pin_panel_id = 2131362223;
    public static final int media_asset_player_pin_widget_id = 2131362224;

    public static final int lockScreenLayout = 2131362228;
    public static final int lockScreen = 2131362229;
    public static final int lockScreenImage = 2131362230;
	
    public static final int shareApplicationName = 2131362243;
    public static final int shareApplicationLogo = 2131362244;
    public static final int pin_widget_title = 2131362246;
    public static final int pin_box_1 = 2131362247;
    public static final int pin_box_2 = 2131362248;
    public static final int pin_box_3 = 2131362249;
    public static final int pin_box_4 = 2131362250;
    public static final int pinEnterWidget1 = 2131362245;

    /**
     * Names such as none, height, width, large and small are plain ints in this table like the
     * rest; the class gives them no other meaning.
     */
    public static final int dotsEnd = 2131361827;
    
    public static final int gradientFade = 2131361828;
    public static final int none = 2131361829;
    public static final int keep_height = 2131361830;
    public static final int keep_width = 2131361831;
    public static final int large_image = 2131361832;
    public static final int small_image = 2131361833;
    public static final int height = 2131361834;
    public static final int width = 2131361835;
    public static final int large = 2131361820;
    public static final int normal = 2131361821;
    public static final int small = 2131361822;
    public static final int header = 2131361838;
    
    public static final int searchResultLayout = 2131362314;
    public static final int searchEditText = 2131362312;
    public static final int searchClearButton = 2131362313;
    public static final int searchResultTitleId = 2131362316;
    public static final int searchResultHeaderId = 2131362315;
    public static final int searchResultProgressBar = 2131362317;
    public static final int searchResultListId = 2131362318;
    public static final int searchIcon = 2131362319;
    
    public static final int stbSelectionCaption = 2131362394;
    public static final int stbSelectionListView = 2131362395;
    
    public static final int stbSelectionFriendlyName = 2131362387;
    public static final int stbSelectionFriendlyNameSelectionIndicator = 2131362388;
    public static final int stbSelectionSmartCard = 2131362389;
    public static final int stbSelectionRegistered = 2131362390;
    

    //sort type
    public static final int sortTypeName = 2131362379;
    public static final int sortTypeSelectionIndicator = 2131362380;
    public static final int sortTypeListView = 2131362381;
    
    public static final int search_string = 2131362377;
    public static final int search_result_title = 2131362378;
    public static final int empty_list_item = 2131362396;
    
    public static final int SmoothBaseAdapterHeavyWorkTag = 2131361792;
    public static final int LazyBitmapDrawableAdapterURITag = 2131361793;
    public static final int LazyBitmapDrawableAdapterFutureTag = 2131361794;
    
    public final static int fullscreenWebView = 2131362461;
    
    public static final int commandBar = 2131361959;
    public static final int content = 2131361960;
    public static final int handle = 2131361961;
    public static final int handleImage = 2131361962;
    public static final int imageView1 = 2131362045;
    
    public static final int notification_icon = 2131362233;
    public static final int notification_title_layout = 2131362234;
    public static final int notification_title_icon = 2131362235;
    public static final int notification_title = 2131362236;
    public static final int notification_message = 2131362237;
    
    public static final int toast_layout_root = 2131362398;
    public static final int toast_icon = 2131362399;
    public static final int toast_icon_separator = 2131362400;
    public static final int toast_message = 2131362401;
    
    //com facebook package Ids
    public static final int com_facebook_picker_activity_circle = 2131361939;
    public static final int com_facebook_picker_list_view = 2131361938;
    public static final int com_facebook_login_activity_progress_bar = 2131361940;
    public static final int com_facebook_picker_row_activity_circle = 2131361941;
    public static final int com_facebook_picker_checkbox = 2131361942;
    public static final int com_facebook_picker_image = 2131361943;
    public static final int com_facebook_picker_checkbox_stub = 2131361946;
    public static final int com_facebook_picker_profile_pic_stub = 2131361944;
    public static final int com_facebook_picker_title = 2131361945;
    public static final int com_facebook_picker_list_section_header = 2131361947;
    public static final int com_facebook_picker_top_bar = 2131361948;
    public static final int com_facebook_picker_done_button = 2131361949;
    public static final int com_facebook_picker_divider = 2131361950;
    public static final int com_facebook_picker_title_bar_stub = 2131361951;
    public static final int com_facebook_picker_title_bar = 2131361952;
    public static final int com_facebook_placepickerfragment_search_box_stub = 2131361953;
    public static final int search_box = 2131361954;
    public static final int picker_subtitle = 2131361955;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131361956;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131361957;
    public static final int com_facebook_usersettingsfragment_login_button = 2131361958;
    public static final int login_button = 2131362350;
    public static final int profilePicture = 2131362352;
    public static final int userNameTextView = 2131362353;
    public static final int messageEditText = 2131362354;

    static {
        appButton = 2131362157;
        applicationsListView = 2131361896;
        applicationsRcuFragment = 2131361883;
        atButton = 2131362158;
        blueButton = 2131362164;
        broadcasterExtendedViewSwitcher = 2131361921;
        broadcasterSectionAppIcon = 2131361922;
        broadcasterSectionWebView = 2131361923;
        // The digit ids are not in digit order: button1 to button9 are 2131362171 to 2131362179,
        // buttonAsterisk is 2131362180 and button0 is 2131362181. Computing a digit's id as
        // button1 + (d − 1) fails for 0: it gives 2131362170, which is ffButton.
        button0 = 2131362181;
        button1 = 2131362171;
        button2 = 2131362172;
        button3 = 2131362173;
        button4 = 2131362174;
        button5 = 2131362175;
        button6 = 2131362176;
        button7 = 2131362177;
        button8 = 2131362178;
        button9 = 2131362179;
        buttonAsterisk = 2131362180;
        buttonKeyboard = 2131362182;
        deviceName = 2131361878;
        editText = 2131362152;
        epgButton = 2131362156;
        extendedRcuFragment = 2131361881;
        extendedViewSwitcher = 2131361882;
        ffButton = 2131362170;
        greenButton = 2131362162;
        imageView = 2131361880;
        listButton = 2131362154;
        pauseButton = 2131362169;
        playButton = 2131362166;
        portalButton = 2131362159;
        rcuApplicationIconLeft = 2131361897;
        rcuApplicationIconRight = 2131361898;
        // Plus and minus pairs do not share one order: ch_plus is 2131362370, below ch_minus at
        // 2131362371, while vol_plus is 2131362367, below vol_minus at 2131362368. Look each one
        // up by name.
        rcu_button_back = 2131362369;
        rcu_button_ch_minus = 2131362371;
        rcu_button_ch_plus = 2131362370;
        rcu_button_down = 2131362375;
        rcu_button_info = 2131362366;
        rcu_button_left = 2131362372;
        rcu_button_mute = 2131362362;
        rcu_button_n = 2131362363;
        rcu_button_ok = 2131362374;
        rcu_button_opt = 2131362365;
        rcu_button_right = 2131362376;
        rcu_button_standby = 2131362364;
        rcu_button_up = 2131362373;
        rcu_button_vol_minus = 2131362368;
        rcu_button_vol_plus = 2131362367;
        recButton = 2131362167;
        redButton = 2131362161;
        revButton = 2131362168;
        setupButton = 2131362160;
        stopButton = 2131362165;
        textButton = 2131362155;
        viewpager = 2131361879;
        vodButton = 2131362153;
        // The compiler requires each blank final declared above to be assigned exactly once in
        // this block, so adding or removing such a field means editing both places.
        yellowButton = 2131362163;
    }
}
