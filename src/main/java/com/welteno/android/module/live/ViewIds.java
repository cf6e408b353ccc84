/*
 * Named integer constants for view ids in the Android resource id form, all with the high half
 * 0x7f0a and ranging from 0x7f0a0000 up to fullscreenWebView at 0x7f0a029d. Fields are grouped
 * loosely by screen or widget in the upper part and mostly alphabetically toward the end, so
 * fields next to each other in the source are often not next to each other in value. Several names
 * match fields in LayoutIds, but those hold values under 0x7f03 and cannot stand in for these. As
 * compile-time constants these fields can serve as switch case labels, and every reader must be
 * recompiled after a value changes.
 */
package com.welteno.android.module.live;

public final class ViewIds {

	// Live service
	public static final int changeListLayout = 0x7f0a013d;
	public static final int serviceListFragment = 0x7f0a004d;
	public static final int eventListFragment = 0x7f0a0054;
	public static final int liveServiceAssetPlayer = 0x7f0a0052;
	public static final int liveServicesLayout = 0x7f0a0053;
	public static final int helpScreenID = 0x7f0a0055;
	
	public static final int gestureOverlayView = 0x7f0a0051;
	
	public static final int liveServiceList = 0x7f0a022c;
	
	public static final int playerEmbaddedPopupDialogPlaceholder = 0x7f0a01ae;
	
	/**
	 * The three Tag fields hold entries 0x0000 to 0x0002. If they are used as keys for
	 * View.setTag(int, Object), Android demands an application-specific resource id, and a plain
	 * small int there throws IllegalArgumentException.
	 */
	public static final int SmoothBaseAdapterHeavyWorkTag = 0x7f0a0000; 

	public static final int LazyBitmapDrawableAdapterURITag = 0x7f0a0001; 

	public static final int LazyBitmapDrawableAdapterFutureTag = 0x7f0a0002; 

	/**
	 * The fields from assetTitleLayout to assetButtonsLayout fill entries 0x6b through 0x78 with
	 * no gap, fourteen ids in all. Their declared order differs from their values: for example,
	 * assetHeadersSeperator at 0x6d lies below assetRightHeaderLayout at 0x6e.
	 */
	public static final int assetTitleLayout = 0x7f0a006b;
	public static final int assetLeftHeaderLayout = 0x7f0a006c;
	public static final int assetRightHeaderLayout = 0x7f0a006e;	
	public static final int assetHeadersSeperator = 0x7f0a006d;	
	public static final int assetPrevButton = 0x7f0a0071;	
	public static final int assetNextButton = 0x7f0a0072;	
	public static final int assetNextPrevButtonsSeparator = 0x7f0a006f;
	public static final int assetNextPrevButtonsStyleSwitcher = 0x7f0a0070;
	public static final int assetButtonsSeparator = 0x7f0a0074;
	public static final int assetScrollViewSeparator = 0x7f0a0073;
	public static final int assetScrollView = 0x7f0a0076;
	public static final int assetDescriptionProgressBar = 0x7f0a0075;
	public static final int assetDescription = 0x7f0a0077;
	public static final int assetButtonsLayout = 0x7f0a0078;
	
	/**
	 * The short names from dotsEnd through width use every entry from 0x1c to 0x2b, sixteen in
	 * all. large at 0x1c, normal at 0x1d and small at 0x1e come first, then the four direction
	 * names at 0x1f to 0x22, then dotsEnd at 0x23.
	 */
	public static final int dotsEnd = 0x7f0a0023;

	public static final int keep_height = 0x7f0a0026;

	public static final int keep_width = 0x7f0a0027;

	public static final int large_image = 0x7f0a0028;

	public static final int none = 0x7f0a0025;

	public static final int gradientFade = 0x7f0a0024;
	
	public static final int bottomToTop = 0x7f0a001f;

	public static final int leftToRight = 0x7f0a0020;

	public static final int rightToLeft = 0x7f0a0021;

	public static final int topToBottom = 0x7f0a0022;

	public static final int large = 0x7f0a001c;

	public static final int normal = 0x7f0a001d;

	public static final int small = 0x7f0a001e;

	public static final int small_image = 0x7f0a0029;

	public static final int height = 0x7f0a002a;

	public static final int width = 0x7f0a002b;	
	
	/**
	 * header at 0x2e and accountPopupCaption at 0x2f sit just below empty_account_list at 0x32 and
	 * accountListView at 0x33, which are declared far below.
	 */
	public static final int accountPopupCaption = 0x7f0a002f;

	public static final int calendarPopupCaption = 0x7f0a0034;

	public static final int categoryPopupCaption = 0x7f0a008a;

	public static final int header = 0x7f0a002e;

	// Live service extended info buttons
	
	public static final int titleLabel = 0x7f0a0039;

	public static final int topBar = 0x7f0a0041;

	/**
	 * epgPlayButton at 0x130 is lower than epgFollowMeButton at 0x131 even though it is declared
	 * after it. epgReminderButton at 0x133 and epgShareButton at 0x134 follow.
	 */
	public static final int epgFollowMeButton = 0x7f0a0131;

	public static final int epgPlayButton = 0x7f0a0130;

	public static final int epgReminderButton = 0x7f0a0133;	
	
	public static final int epgShareButton = 0x7f0a0134;	
	
	// Event live service items
	
	public static final int eventTitle = 0x7f0a014a;	
	
	public static final int eventTime = 0x7f0a014b;	
	
	public static final int eventDescription = 0x7f0a01aa;

	public static final int epgEventTimePrefix = 0x7f0a0144;

	public static final int epgEventTimeSuffix = 0x7f0a0146;

	public static final int middleDot = 0x7f0a0145;
	
	/**
	 * The fields from currentEvent through nextEventStartsIn occupy 0x21e to 0x227 in one run.
	 * nextEventSeparator at 0x223 and nextEvent at 0x224 are declared further down, and
	 * nextEventStartsIn at 0x227 lies above nextEventLength at 0x226.
	 */
	public static final int currentEvent = 0x7f0a021e;

	public static final int playerBannerLayout = 0x7f0a0194;
	
	public static final int serviceAssetLogo = 0x7f0a0195;
	
	public static final int serviceAssetLogoName = 0x7f0a021d;	
	
	public static final int currentEventName = 0x7f0a021f;
	public static final int currentEventStartTime = 0x7f0a0220;
	public static final int currentEventProgressBar = 0x7f0a0221;
	public static final int currentEventEndTime = 0x7f0a0222;
	public static final int nextEventName = 0x7f0a0225;
	public static final int nextEventStartsIn = 0x7f0a0227;
	public static final int nextEventLength = 0x7f0a0226;

	public static final int searchEditText = 0x7f0a0208;
	public static final int searchClearButton = 0x7f0a0209;
	
    public static final int assetStateImage = 0x7f0a0137;
    
    public static final int serviceLayout = 0x7f0a01a1;
    public static final int eventRecordingState = 0x7f0a01a9;
    public static final int eventTitleLayout = 0x7f0a01a8;
    public static final int eventProgress = 0x7f0a01ab; 
    
    public static final int containerCategoriesCaption = 0x7f0a00ab;
    public static final int categoriesProgressLayout = 0x7f0a00ac;
    public static final int categoryProgressBar = 0x7f0a00ad;
    
    /**
     * stbSelectionFriendlyName at 0x253 lies below its selection indicator at 0x254, followed by
     * the smart card field at 0x255 and the registered field at 0x256. The caption and list view
     * fields declared later use 0x25a and 0x25b.
     */
    public static final int stbSelectionFriendlyNameSelectionIndicator = 0x7f0a0254;
    public static final int stbSelectionFriendlyName = 0x7f0a0253;
    
    public static final int mediaAssetView = 0x7f0a0079;
    public static final int brightnessControl = 0x7f0a021c;    
    
    public static final int gridview = 0x7f0a01cb;	
    
    public static final int messageEditText = 0x7f0a0232;
    public static final int userNameTextView = 0x7f0a0231;
    public static final int profilePicture = 0x7f0a0230;
    
    public static final int sortTypeName = 0x7f0a024b;
    public static final int sortTypeSelectionIndicator = 0x7f0a024c;
    
    public static final int eventsLoaderProgress = 0x7f0a015a;
    public static final int eventList = 0x7f0a0159;    
    
    public static final int nextEvent = 0x7f0a0224;
    public static final int nextEventSeparator = 0x7f0a0223;
    public static final int followOnTV = 0x7f0a021a;
    
	public static final int epgServiceLogo = 0x7f0a0143;

    public static final int serviceName = 0x7f0a0149;

    /**
     * The five eventAssetView ids fill entries 0x15 to 0x19, just above the serviceAssetView ids
     * at 0x03 to 0x14. As a result, entries 0x00 through 0x19 all belong to the three tag keys and
     * these two groups.
     */
    public static final int eventAssetViewRecordingStateImageView = 0x7f0a0017;

	public static final int eventAssetViewNameTextView = 0x7f0a0015;

	public static final int eventAssetViewTimeTextView = 0x7f0a0016;

	public static final int eventAssetViewDescriptionTextView = 0x7f0a0018;

	public static final int eventAssetViewProgressBar = 0x7f0a0019;

	/**
	 * The player pin panel at 0x1af and pin widget at 0x1b0 sit just above videoSurfaceOverlay at
	 * 0x1ad and playerEmbaddedPopupDialogPlaceholder at 0x1ae, and just below mediaAssetHeaderBar
	 * at 0x1b1.
	 */
	public static final int media_asset_player_pin_panel_id = 0x7f0a01af;
	public static final int media_asset_player_pin_widget_id = 0x7f0a01b0;

	public static final int videoSurfaceOverlay = 0x7f0a01ad;

	public static final int epgEventTitle = 0x7f0a012e;

    /**
     * pin_box_1 to pin_box_4 run consecutively from 0x1c7 to 0x1ca, so pin_box_1 + 3 equals
     * pin_box_4. Code that reaches a box by arithmetic depends on this run, while code that names
     * each field does not.
     */
    public static final int pin_box_1 = 0x7f0a01c7;
    public static final int pin_box_2 = 0x7f0a01c8;
    public static final int pin_box_3 = 0x7f0a01c9;
    public static final int pin_box_4 = 0x7f0a01ca;
	
    /**
     * These two belong to the com_facebook run that covers every entry from 0x92 to 0xa6 across
     * this class. That run also holds search_box at 0xa2 and picker_subtitle at 0xa3, which lack
     * the prefix.
     */
    public static final int com_facebook_picker_profile_pic_stub = 0x7f0a0098;

    public static final int com_facebook_picker_title = 0x7f0a0099;

    public static final int pinEnterWidget1 = 0x7f0a01c5;

    public static final int pin_widget_title = 0x7f0a01c6;

    public static final int search_result_title = 0x7f0a024a;

    public static final int search_string = 0x7f0a0249;

	public static final int empty_account_list = 0x7f0a0032;
	public static final int accountListView = 0x7f0a0033;
	
    public static final int sharePopupCaption = 0x7f0a022d;
	public static final int shareButton = 0x7f0a022f;
	public static final int shareListView = 0x7f0a0089;

    public static final int searchIcon = 0x7f0a020f;

    /**
     * The search result ids run from searchResultLayout at 0x20a up to searchIcon at 0x20f and are
     * declared here in reverse order. They come just after searchEditText at 0x208 and
     * searchClearButton at 0x209.
     */
    public static final int searchResultListId = 0x7f0a020e;

    public static final int searchResultProgressBar = 0x7f0a020d;

    public static final int searchResultTitleId = 0x7f0a020c;

    public static final int searchResultHeaderId = 0x7f0a020b;

    public static final int searchResultLayout = 0x7f0a020a;

	public static final int controls = 0x7f0a0216;

    public static final int assetProgressLayout = 0x7f0a0139;

    public static final int assetProgress = 0x7f0a013b;

    public static final int assetStartTime = 0x7f0a013a;

    /**
     * assetEndTime at 0x13c is followed directly in value by changeListLayout at 0x13d, which is
     * declared at the top of the class.
     */
    public static final int assetEndTime = 0x7f0a013c;

	public static final int remaindersListView = 0x7f0a0204; 

    public static final int assetTitle = 0x7f0a0138;

	public static final int vodTitle = 0x7f0a0205;

	public static final int remaindersNoRemindersDefinedTextView = 0x7f0a0207;

	public static final int include1 = 0x7f0a01b2;

	public static final int linearLayout2 = 0x7f0a0197;

	public static final int middleView = 0x7f0a0196;

	public static final int linearLayout1 = 0x7f0a0199;

	public static final int view1 = 0x7f0a0198;

	public static final int relativeLayout2 = 0x7f0a019a;

	public static final int view8 = 0x7f0a019b;

	public static final int headerTextView = 0x7f0a005e;

	public static final int headerLayout = 0x7f0a0192;

	public static final int remaindersHeader = 0x7f0a0202;

	public static final int reminderProgressLayout = 0x7f0a0206;

	public static final int lockScreenLayout = 0x7f0a01b4;

	public static final int lockScreen = 0x7f0a01b5;

	public static final int lockScreenImage = 0x7f0a01b6;


	public static final int qualityListView = 0x7f0a01cf;
	public static final int playbackQualityChooser = 0x7f0a01d0;

	public static final int codecType = 0x7f0a007f;

	public static final int encryptionType = 0x7f0a007e;

	public static final int mediaAssetSurfaceViewHolder = 0x7f0a007a;

	public static final int mediaAssetProgressBar = 0x7f0a0218;


	public static final int volumeControl = 0x7f0a021b;

	public static final int com_facebook_picker_title_bar = 0x7f0a00a0;


	/**
	 * The transport controls follow vodAssetViewPlayerButtons at 0x210: rew at 0x211, play at
	 * 0x212, pause at 0x213 and ffwd at 0x214. So play is one below pause despite being declared
	 * after it, and the run continues up to timeTotal at 0x219.
	 */
	public static final int rew = 0x7f0a0211;

	public static final int pause = 0x7f0a0213;

	public static final int play = 0x7f0a0212;

	public static final int ffwd = 0x7f0a0214;

	public static final int timeTotal = 0x7f0a0219;

	public static final int timeElapsed = 0x7f0a0217;

	public static final int vodAssetViewProgressControl = 0x7f0a0215;

	public static final int vodAssetViewPlayerButtons = 0x7f0a0210;

	
	/**
	 * fullscreenWebView at 0x29d is the highest entry in the class, well above the next highest,
	 * toast_message at 0x261.
	 */
	public static final int fullscreenWebView = 0x7f0a029d;
	
	
	public static final int categorySelectionIndicator = 0x7f0a008d;	

	public static final int mediaObjectName = 0x7f0a01b8;

	public static final int mediaObject = 0x7f0a01b7;
	
	public static final int com_facebook_picker_activity_circle = 0x7f0a0093;

	
	public static final int com_facebook_picker_row_activity_circle = 0x7f0a0095;

	
	public static final int com_facebook_login_activity_progress_bar = 0x7f0a0094;

	
	/**
	 * This com_facebook_picker_checkbox is 0x7f0a0096, while the field of the same name in
	 * LayoutIds is 0x7f03001b. Callers must pick the class that matches the kind of lookup they
	 * do.
	 */
	public static final int com_facebook_picker_checkbox = 0x7f0a0096;

	
	public static final int com_facebook_picker_image = 0x7f0a0097;

	
	public static final int com_facebook_picker_checkbox_stub = 0x7f0a009a;

	
	public static final int com_facebook_picker_list_section_header = 0x7f0a009b;

	
	public static final int com_facebook_picker_divider = 0x7f0a009e;

	
	public static final int com_facebook_picker_done_button = 0x7f0a009d;

	
	public static final int com_facebook_picker_title_bar_stub = 0x7f0a009f;

	
	public static final int com_facebook_usersettingsfragment_login_button = 0x7f0a00a6;

	
	public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0a00a4;

	
	public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0a00a5;

	
	public static final int search_box = 0x7f0a00a2;

	
	public static final int com_facebook_placepickerfragment_search_box_stub = 0x7f0a00a1;

	
	public static final int popupButtons = 0x7f0a0126;

	public static final int assetHeader = 0x7f0a0136;

	/**
	 * The broadcaster ids take 0x81 to 0x83, directly after preparingPlaybackProgress at 0x80.
	 */
	public static final int broadcasterExtendedViewSwitcher = 0x7f0a0081;
	public static final int broadcasterSectionAppIcon = 0x7f0a0082;
	public static final int broadcasterSectionWebView = 0x7f0a0083;

	public static final int categoriesListView = 0x7f0a008b;
	public static final int categoryHeaderView = 0x7f0a0193;
	public static final int categoryName = 0x7f0a008c;
	public static final int categorySeparator = 0x7f0a0203;

	public static final int com_facebook_picker_list_view = 0x7f0a0092;
	public static final int com_facebook_picker_top_bar = 0x7f0a009c;

	public static final int commandBar = 0x7f0a00a7;

	public static final int componentGradientView = 0x7f0a01a4;
	public static final int componentImage = 0x7f0a01a2;
	public static final int componentText = 0x7f0a01a3;

	public static final int content = 0x7f0a00a8;

	public static final int empty_calendar_list = 0x7f0a0088;
	public static final int empty_list_item = 0x7f0a025c;

	public static final int handle = 0x7f0a00a9;
	public static final int handleImage = 0x7f0a00aa;

	public static final int listTitleSeparatorId = 0x7f0a01a7;

	public static final int login_button = 0x7f0a022e;

	public static final int mediaAssetHeaderBar = 0x7f0a01b1;

	public static final int newDeviceNameEditText = 0x7f0a0113;

	/**
	 * notificationIcon at 0x1be and notification_icon at 0x1b9 are two separate ids despite the
	 * near-identical names. The notification ids fill 0x1b9 through 0x1c2 without a gap.
	 */
	public static final int notificationAssetEndTime = 0x7f0a01c2;
	public static final int notificationAssetProgress = 0x7f0a01c1;
	public static final int notificationAssetStartTime = 0x7f0a01c0;
	public static final int notificationAssetTitle = 0x7f0a01bf;
	public static final int notificationIcon = 0x7f0a01be;
	public static final int notification_icon = 0x7f0a01b9;
	public static final int notification_message = 0x7f0a01bd;
	public static final int notification_title = 0x7f0a01bc;
	public static final int notification_title_icon = 0x7f0a01bb;
	public static final int notification_title_layout = 0x7f0a01ba;

	public static final int picker_subtitle = 0x7f0a00a3;

	public static final int pinchTextView = 0x7f0a019c;

	public static final int playbackBanner = 0x7f0a01b3;

	public static final int popupBody = 0x7f0a0127;
	public static final int popupFragmentLayout = 0x7f0a0122;
	public static final int popupHead = 0x7f0a0124;
	public static final int popupHeadContainer = 0x7f0a0123;
	public static final int popupSubtitle = 0x7f0a0125;

	public static final int preparingPlaybackProgress = 0x7f0a0080;

	public static final int progressDialogProgressBar = 0x7f0a01cd;
	public static final int progressDialogTextView = 0x7f0a01ce;
	public static final int progressDialogViewGroup = 0x7f0a01cc;

	/**
	 * recordingStateImage at 0x5f and recordingName at 0x60 lie far from recordingSection at
	 * 0x128, recordingDuration at 0x129 and recordingProgress at 0x12a, although all five are
	 * declared together.
	 */
	public static final int recordingDuration = 0x7f0a0129;
	public static final int recordingName = 0x7f0a0060;
	public static final int recordingProgress = 0x7f0a012a;
	public static final int recordingSection = 0x7f0a0128;
	public static final int recordingStateImage = 0x7f0a005f;

	public static final int renameCancelButton = 0x7f0a0115;
	public static final int renameConfirmButton = 0x7f0a0114;
	public static final int renameDeviceLayout = 0x7f0a0112;

	/**
	 * The eighteen serviceAssetView ids use every entry from 0x03 to 0x14 but are listed
	 * alphabetically. For example, serviceAssetViewNameTextView at 0x03 is the lowest and
	 * serviceAssetViewPlayabilityMarker at 0x14 the highest.
	 */
	public static final int serviceAssetViewAccessoryButton = 0x7f0a0013;
	public static final int serviceAssetViewActionsViewGroup = 0x7f0a0009;
	public static final int serviceAssetViewBottomPanelViewGroup = 0x7f0a000d;
	public static final int serviceAssetViewEventNameTextView = 0x7f0a0005;
	public static final int serviceAssetViewEventProgressBar = 0x7f0a0006;
	public static final int serviceAssetViewEventTimeTextView = 0x7f0a0007;
	public static final int serviceAssetViewFavoriteButton = 0x7f0a0012;
	public static final int serviceAssetViewFollowOnTVButton = 0x7f0a0010;
	public static final int serviceAssetViewLeftPanelViewGroup = 0x7f0a000a;
	public static final int serviceAssetViewLogoImageView = 0x7f0a0004;
	public static final int serviceAssetViewNameLogoExtendedViewSwitcher = 0x7f0a0008;
	public static final int serviceAssetViewNameTextView = 0x7f0a0003;
	public static final int serviceAssetViewOverlayExtendedViewSwitcher = 0x7f0a000e;
	public static final int serviceAssetViewPlayButton = 0x7f0a000f;
	public static final int serviceAssetViewPlayabilityMarker = 0x7f0a0014;
	public static final int serviceAssetViewPreviewButton = 0x7f0a0011;
	public static final int serviceAssetViewRightPanelViewGroup = 0x7f0a000c;
	public static final int serviceAssetViewTopPanelViewGroup = 0x7f0a000b;

	public static final int serviceLogo = 0x7f0a0135;

	public static final int shareApplicationLogo = 0x7f0a01c4;
	public static final int shareApplicationName = 0x7f0a01c3;

	public static final int sortTypeListView = 0x7f0a024d;

	public static final int stbSelectionCaption = 0x7f0a025a;
	public static final int stbSelectionListView = 0x7f0a025b;
	public static final int stbSelectionRegistered = 0x7f0a0256;
	public static final int stbSelectionSmartCard = 0x7f0a0255;

	public static final int textView1 = 0x7f0a00dc;

	public static final int toast_icon = 0x7f0a025f;
	public static final int toast_icon_separator = 0x7f0a0260;
	public static final int toast_layout_root = 0x7f0a025e;
	public static final int toast_message = 0x7f0a0261;

	/**
	 * view10 at 0x19e sits below view7 at 0x19f and view9 at 0x1a0, and view2 is 0x19d, so the
	 * digits in these names say nothing about their values.
	 */
	public static final int view10 = 0x7f0a019e;
	public static final int view2 = 0x7f0a019d;
	public static final int view7 = 0x7f0a019f;
	public static final int view9 = 0x7f0a01a0;

	/**
	 * wifiSpeed at 0x7c is below wifiSignal at 0x7d. Together with wifiInfoLayout at 0x7b they sit
	 * just under encryptionType at 0x7e and codecType at 0x7f.
	 */
	public static final int wifiInfoLayout = 0x7f0a007b;
	public static final int wifiSignal = 0x7f0a007d;
	public static final int wifiSpeed = 0x7f0a007c;

}
