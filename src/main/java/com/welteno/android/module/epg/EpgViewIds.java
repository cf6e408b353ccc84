/*
 * Maps view names to int ids through public static final fields of a final class, which other code
 * looks up. Most fields are initialized in their declaration, which makes them constant variables
 * that javac inlines into each class that reads them. The rest are blank finals: they are declared
 * without a value and set in the static block at class initialization. They are therefore read
 * from this class at run time and cannot appear where Java demands a constant, such as a switch
 * case label. The two kinds are mixed within one naming group, so check each field before using it
 * as a constant.
 */
package com.welteno.android.module.epg;

// View ids used by the EPG module.
public final class EpgViewIds
{

	/**
	 * Names are in character order, so these capitalized Tag ids come first, and a name with an
	 * underscore, such as search_box, sorts after one with an uppercase letter at that position,
	 * such as searchWidget.
	 */
	public final static int LazyBitmapDrawableAdapterFutureTag = 2131361794;
	public final static int LazyBitmapDrawableAdapterURITag = 2131361793;
	public final static int SmoothBaseAdapterHeavyWorkTag = 2131361792;
	public final static int accountListView = 2131361843;
	public final static int accountPopupCaption = 2131361839;
	public final static int assetButtonsLayout = 2131361912;
	public final static int assetButtonsSeparator = 2131361908;
	public final static int assetDescription = 2131361911;
	public final static int assetDescriptionProgressBar = 2131361909;
	public final static int assetEndTime = 2131362108;
	public final static int assetHeader = 2131362102;
	public final static int assetHeadersSeperator = 2131361901;
	public final static int assetLeftHeaderLayout = 2131361900;
	public final static int assetNextButton = 2131361906;
	public final static int assetNextPrevButtonsSeparator = 2131361903;
	public final static int assetNextPrevButtonsStyleSwitcher = 2131361904;
	public final static int assetPrevButton = 2131361905;
	public final static int assetProgress = 2131362107;
	public final static int assetProgressLayout = 2131362105;
	public final static int assetRightHeaderLayout = 2131361902;
	public final static int assetScrollView = 2131361910;
	public final static int assetScrollViewSeparator = 2131361907;
	public final static int assetStartTime = 2131362106;
	/**
	 * assetStateImage is a blank final that holds 2131362103 once the static block has run; of it,
	 * assetHeader (2131362102) and assetTitle (2131362104), it is the only one that cannot be a
	 * case label.
	 */
	public final static int assetStateImage;
	public final static int assetTitle = 2131362104;
	public final static int assetTitleLayout = 2131361899;
	public final static int bottomToTop = 2131361823;
	public final static int brightnessControl = 2131362332;
	public final static int broadcasterExtendedViewSwitcher = 2131361921;
	public final static int broadcasterSectionAppIcon = 2131361922;
	public final static int broadcasterSectionWebView = 2131361923;
	public final static int buttonsLinearLayout = 2131362110;
	public final static int calendarPopupCaption = 2131361844;
	public final static int categoriesListView = 2131361931;
	public final static int categoriesProgressLayout = 2131361964;
	public final static int categoryHeaderView = 2131362195;
	public final static int categoryName = 2131361932;
	public final static int categoryPopupCaption = 2131361930;
	public final static int categoryProgressBar = 2131361965;
	public final static int categorySelectionIndicator = 2131361933;
	public final static int categorySeparator = 2131362307;
	/**
	 * changeListLayout gets 2131362109 at initialization, right after assetEndTime's constant
	 * 2131362108; code that switches over these ids has to test it with an if instead of a case.
	 */
	public final static int changeListLayout;
	public final static int closePreviewImageView = 2131362136;
	public final static int codecType = 2131361919;
	/**
	 * Every com_facebook_* view id here is a constant, with values from 2131361938 to 2131361958,
	 * so each one may be used as a case label.
	 */
	public final static int com_facebook_login_activity_progress_bar = 2131361940;
	public final static int com_facebook_picker_activity_circle = 2131361939;
	public final static int com_facebook_picker_checkbox = 2131361942;
	public final static int com_facebook_picker_checkbox_stub = 2131361946;
	public final static int com_facebook_picker_divider = 2131361950;
	public final static int com_facebook_picker_done_button = 2131361949;
	public final static int com_facebook_picker_image = 2131361943;
	public final static int com_facebook_picker_list_section_header = 2131361947;
	public final static int com_facebook_picker_list_view = 2131361938;
	public final static int com_facebook_picker_profile_pic_stub = 2131361944;
	public final static int com_facebook_picker_row_activity_circle = 2131361941;
	public final static int com_facebook_picker_title = 2131361945;
	public final static int com_facebook_picker_title_bar = 2131361952;
	public final static int com_facebook_picker_title_bar_stub = 2131361951;
	public final static int com_facebook_picker_top_bar = 2131361948;
	public final static int com_facebook_placepickerfragment_search_box_stub = 2131361953;
	public final static int com_facebook_usersettingsfragment_login_button = 2131361958;
	public final static int com_facebook_usersettingsfragment_logo_image = 2131361956;
	public final static int com_facebook_usersettingsfragment_profile_name = 2131361957;
	public final static int commandBar = 2131361959;
	public final static int componentGradientView = 2131362212;
	public final static int componentImage = 2131362210;
	public final static int componentText = 2131362211;
	public final static int containerCategoriesCaption = 2131361963;
	public final static int content = 2131361960;
	public final static int controls = 2131362326;
	/**
	 * dayOfWeekButtonsLayout is set in the static block to 2131362344, so a class that reads it
	 * first loads and initializes EpgViewIds, whereas reading dotsEnd copies 2131361827 without
	 * touching this class.
	 */
	public final static int dayOfWeekButtonsLayout;
	public final static int dotsEnd = 2131361827;
	public final static int empty_account_list = 2131361842;
	public final static int empty_calendar_list = 2131361928;
	public final static int empty_list_item = 2131362396;
	public final static int encryptionType = 2131361918;
	/**
	 * The epgEvent group is mixed: epgEventTimePrefix (2131362116) and epgEventTimeSuffix
	 * (2131362118) are constants, while epgEventDescription, epgEventRecordingState, epgEventTime
	 * and epgEventTitle are blank finals, so a switch can list the first two as cases but must
	 * handle the other four outside it.
	 */
	public final static int epgEventDescription;
	public final static int epgEventRecordingState;
	public final static int epgEventTime;
	public final static int epgEventTimePrefix = 2131362116;
	public final static int epgEventTimeSuffix = 2131362118;
	public final static int epgEventTitle;
	public final static int epgEventTitleLayout = 2131362092;
	public final static int epgEventsList;
	public final static int epgFollowMeButton;
	public final static int epgPlayButton;
	public final static int epgPreviewButton;
	/**
	 * epgPreviewServiceName, epgPreviewVideoFragment and epgPreviewVideoFragmentContainer are
	 * constants, but epgPreviewButton above is not, so a shared prefix says nothing about which
	 * kind a field is.
	 */
	public final static int epgPreviewServiceName = 2131362135;
	public final static int epgPreviewVideoFragment = 2131362134;
	public final static int epgPreviewVideoFragmentContainer = 2131362133;
	public final static int epgProgressLayout;
	public final static int epgReminderButton;
	public final static int epgServiceButtonsLayout;
	public final static int epgServiceEventTime;
	public final static int epgServiceEventTitle;
	public final static int epgServiceFavoriteButton;
	public final static int epgServiceFollowOnTVButton;
	public final static int epgServiceList;
	/**
	 * epgServiceLogo is the only epgService* id given its value in place (2131362115); every other
	 * epgService* field is assigned in the static block.
	 */
	public final static int epgServiceLogo = 2131362115;
	public final static int epgServicePreviewButton;
	public final static int epgServiceProgress;
	public final static int epgServiceSwitcher;
	public final static int epgServiceWatchButton;
	public final static int epgShareButton;
	/**
	 * eventAssetEmptyView and eventAssetListView get 2131362184 and 2131362183 in the static
	 * block, one apart, just as serviceAssetEmptyView and serviceAssetListView get 2131362188 and
	 * 2131362187; that closeness belongs to the values only and is not computed from one another.
	 */
	public final static int eventAssetEmptyView;
	public final static int eventAssetListView;
	public final static int eventAssetViewDateTextView;
	public final static int eventAssetViewDescriptionTextView;
	public final static int eventAssetViewEndTimeTextView;
	public final static int eventAssetViewNameTextView;
	public final static int eventAssetViewPresentFutureViewSwitcher;
	public final static int eventAssetViewProgressBar;
	public final static int eventAssetViewRecordingStateImageView;
	public final static int eventAssetViewStartTimeTextView;
	public final static int eventAssetViewTimeTextView;
	/**
	 * eventAssetViewTitleLayout (2131362213) is the only eventAssetView* field with a value in
	 * place; its nine siblings receive theirs in the static block, from 2131361813 for
	 * eventAssetViewNameTextView to 2131361866 for eventAssetViewDateTextView.
	 */
	public final static int eventAssetViewTitleLayout = 2131362213;
	public final static int eventAssetsListFragment;
	public final static int eventAssetsListViewPager;
	public final static int eventAssetsListViewPagerIndicator;
	public final static int eventTime;
	public final static int eventTitle;
	public final static int ffwd = 2131362324;
	public final static int followOnTV = 2131362330;
	public final static int fullscreenWebView = 2131362461;
	public final static int gradientFade = 2131361828;
	public final static int gridview = 2131362251;
	public final static int handle = 2131361961;
	public final static int handleImage = 2131361962;
	public final static int header = 2131361838;
	public final static int headerButtonsLayout = 2131362113;
	public final static int headerLayout = 2131362194;
	public final static int headerTextView;
	public final static int height = 2131361834;
	public final static int include1 = 2131362226;
	public final static int keep_height = 2131361830;
	public final static int keep_width = 2131361831;
	public final static int large = 2131361820;
	public final static int large_image = 2131361832;
	public final static int leftToRight = 2131361824;
	public final static int linearLayout1 = 2131362201;
	public final static int linearLayout2 = 2131362199;
	public final static int listTitleSeparatorId = 2131362215;
	public final static int lockScreen = 2131362229;
	public final static int lockScreenImage = 2131362230;
	public final static int lockScreenLayout = 2131362228;
	public final static int login_button = 2131362350;
	public final static int mainPreviewLayout = 2131362132;
	public final static int mediaAssetHeaderBar = 2131362225;
	public final static int mediaAssetProgressBar = 2131362328;
	public final static int mediaAssetSurfaceViewHolder = 2131361914;
	public final static int mediaAssetView = 2131361913;
	public final static int mediaObject = 2131362231;
	public final static int mediaObjectName = 2131362232;
	/**
	 * These two hold 2131362223 and 2131362224; despite the _id suffix they are plain ints like
	 * every other field.
	 */
	public final static int media_asset_player_pin_panel_id = 2131362223;
	public final static int media_asset_player_pin_widget_id = 2131362224;
	public final static int messageEditText = 2131362354;
	public final static int middleDot = 2131362117;
	public final static int middleView = 2131362198;
	public final static int newDeviceNameEditText = 2131362067;
	public final static int none = 2131361829;
	public final static int normal = 2131361821;
	public final static int notificationAssetEndTime = 2131362242;
	public final static int notificationAssetProgress = 2131362241;
	public final static int notificationAssetStartTime = 2131362240;
	public final static int notificationAssetTitle = 2131362239;
	public final static int notificationIcon = 2131362238;
	/**
	 * notification_icon (2131362233) and notificationIcon (2131362238) differ only in spelling but
	 * hold different ids, so pick the field by its exact name.
	 */
	public final static int notification_icon = 2131362233;
	public final static int notification_message = 2131362237;
	public final static int notification_title = 2131362236;
	public final static int notification_title_icon = 2131362235;
	public final static int notification_title_layout = 2131362234;
	public final static int pause = 2131362323;
	public final static int picker_subtitle = 2131361955;
	public final static int pinEnterWidget1 = 2131362245;
	/**
	 * pin_box_1 to pin_box_4 hold the consecutive values 2131362247 to 2131362250, but each is its
	 * own constant, so refer to each field by name rather than adding an offset to pin_box_1.
	 */
	public final static int pin_box_1 = 2131362247;
	public final static int pin_box_2 = 2131362248;
	public final static int pin_box_3 = 2131362249;
	public final static int pin_box_4 = 2131362250;
	public final static int pin_widget_title = 2131362246;
	public final static int pinchTextView = 2131362204;
	public final static int play = 2131362322;
	public final static int playbackBanner = 2131362227;
	public final static int playbackQualityChooser = 2131362256;
	public final static int playerBannerLayout = 2131362196;
	public final static int playerEmbaddedPopupDialogPlaceholder = 2131362222;
	public final static int popupBody = 2131362087;
	public final static int popupButtons = 2131362086;
	public final static int popupFragmentLayout = 2131362082;
	public final static int popupHead = 2131362084;
	public final static int popupHeadContainer = 2131362083;
	public final static int popupSubtitle = 2131362085;
	public final static int preparingPlaybackProgress = 2131361920;
	public final static int profilePicture = 2131362352;
	public final static int progressDialogProgressBar = 2131362253;
	public final static int progressDialogTextView = 2131362254;
	public final static int progressDialogViewGroup = 2131362252;
	public final static int qualityListView = 2131362255;
	public final static int recordingDuration = 2131362089;
	public final static int recordingName = 2131361888;
	public final static int recordingProgress = 2131362090;
	public final static int recordingSection = 2131362088;
	public final static int recordingStateImage = 2131361887;
	public final static int relativeLayout2 = 2131362202;
	public final static int remaindersHeader = 2131362306;
	public final static int remaindersListView = 2131362308;
	public final static int remaindersNoRemindersDefinedTextView = 2131362311;
	/**
	 * reminderIcon is set in the static block to 2131362111, while reminderProgressLayout is the
	 * constant 2131362310; only the latter may be a case label.
	 */
	public final static int reminderIcon;
	public final static int reminderProgressLayout = 2131362310;
	public final static int renameCancelButton = 2131362069;
	public final static int renameConfirmButton = 2131362068;
	public final static int renameDeviceLayout = 2131362066;
	public final static int rew = 2131362321;
	public final static int rightToLeft = 2131361825;
	public final static int searchClearButton = 2131362313;
	public final static int searchEditText = 2131362312;
	public final static int searchIcon;
	public final static int searchResultHeaderId = 2131362315;
	public final static int searchResultLayout = 2131362314;
	public final static int searchResultListId = 2131362318;
	public final static int searchResultProgressBar = 2131362317;
	public final static int searchResultTitleId = 2131362316;
	/**
	 * searchViewBottom, searchViewLeft, searchViewRight and searchWidget are all blank finals
	 * (2131361871, 2131362112, 2131362114, 2131361867), whereas searchEditText and
	 * searchClearButton above are constants.
	 */
	public final static int searchViewBottom;
	public final static int searchViewLeft;
	public final static int searchViewRight;
	public final static int searchWidget;
	public final static int search_box = 2131361954;
	public final static int search_result_title = 2131362378;
	public final static int search_string = 2131362377;
	public final static int serviceAssetEmptyView;
	public final static int serviceAssetListView;
	public final static int serviceAssetLogo = 2131362197;
	public final static int serviceAssetPreviewCloseView;
	public final static int serviceAssetPreviewPlayerContainer;
	public final static int serviceAssetPreviewPlayerFragment;
	public final static int serviceAssetPreviewTitle;
	/**
	 * serviceAssetView (2131362214) is a constant. Of the four panel ids that follow,
	 * BottomPanelViewGroup, LeftPanelViewGroup and TopPanelViewGroup are blank finals, while
	 * RightPanelViewGroup holds 2131361804 in place, so the panels split three to one.
	 * NameLogoExtendedViewSwitcher and PlayabilityMarker are also blank finals.
	 */
	public final static int serviceAssetView = 2131362214;
	public final static int serviceAssetViewAccessoryButton = 2131361811;
	public final static int serviceAssetViewActionsViewGroup = 2131361801;
	public final static int serviceAssetViewAspectKeepingFrameLayout = 2131361859;
	public final static int serviceAssetViewBottomPanelViewGroup;
	public final static int serviceAssetViewEventNameTextView = 2131361797;
	public final static int serviceAssetViewEventProgressBar = 2131361798;
	public final static int serviceAssetViewEventTimeTextView = 2131361799;
	public final static int serviceAssetViewFavoriteButton = 2131361810;
	public final static int serviceAssetViewFollowOnTVButton = 2131361808;
	public final static int serviceAssetViewLeftPanelViewGroup;
	public final static int serviceAssetViewLogoImageView = 2131361796;
	public final static int serviceAssetViewNameLogoExtendedViewSwitcher;
	public final static int serviceAssetViewNameTextView = 2131361795;
	public final static int serviceAssetViewOverlayExtendedViewSwitcher = 2131361806;
	public final static int serviceAssetViewPlayButton = 2131361807;
	public final static int serviceAssetViewPlayabilityMarker;
	public final static int serviceAssetViewPreviewButton = 2131361809;
	public final static int serviceAssetViewRightPanelViewGroup = 2131361804;
	public final static int serviceAssetViewTopPanelViewGroup;
	/**
	 * serviceAssetsListFragment, serviceEpgFragment and serviceListFragment are blank finals set
	 * to 2131361872, 2131361870 and 2131361869, so a switch over fragment ids must handle all
	 * three outside its case labels.
	 */
	public final static int serviceAssetsListFragment;
	public final static int serviceEpgFragment;
	public final static int serviceLayout = 2131362209;
	public final static int serviceListFragment;
	public final static int serviceLogo;
	public final static int serviceLogoLayout = 2131362120;
	/**
	 * serviceName (2131362121) and serviceLogo (2131362101) are blank finals, while
	 * serviceLogoLayout and serviceLayout are constants.
	 */
	public final static int serviceName;
	public final static int shareApplicationLogo = 2131362244;
	public final static int shareApplicationName = 2131362243;
	public final static int shareButton = 2131362351;
	public final static int shareListView = 2131361929;
	public final static int sharePopupCaption = 2131362349;
	public final static int small = 2131361822;
	public final static int small_image = 2131361833;
	public final static int sortTypeListView = 2131362381;
	public final static int sortTypeName = 2131362379;
	public final static int sortTypeSelectionIndicator = 2131362380;
	public final static int stbSelectionCaption = 2131362394;
	public final static int stbSelectionFriendlyName = 2131362387;
	public final static int stbSelectionFriendlyNameSelectionIndicator = 2131362388;
	public final static int stbSelectionListView = 2131362395;
	public final static int stbSelectionRegistered = 2131362390;
	public final static int stbSelectionSmartCard = 2131362389;
	public final static int textView1 = 2131362012;
	public final static int timeElapsed = 2131362327;
	public final static int timeTotal = 2131362329;
	/**
	 * title is a blank final set to 2131362119 and is a different id from titleLabel, the constant
	 * 2131361849; only titleLabel may appear as a case label.
	 */
	public final static int title;
	public final static int titleLabel = 2131361849;
	public final static int toast_icon = 2131362399;
	public final static int toast_icon_separator = 2131362400;
	public final static int toast_layout_root = 2131362398;
	public final static int toast_message = 2131362401;
	public final static int topBar = 2131361857;
	public final static int topToBottom = 2131361826;
	public final static int userNameTextView = 2131362353;
	public final static int videoSurfaceOverlay = 2131362221;
	public final static int view1 = 2131362200;
	public final static int view10 = 2131362206;
	public final static int view2 = 2131362205;
	public final static int view7 = 2131362207;
	public final static int view8 = 2131362203;
	public final static int view9 = 2131362208;
	/**
	 * viewPager gets 2131362346 in the static block; eventAssetsListViewPager is a separate id
	 * with its own value.
	 */
	public final static int viewPager;
	public final static int vodAssetViewPlayerButtons = 2131362320;
	public final static int vodAssetViewProgressControl = 2131362325;
	public final static int vodTitle = 2131362309;
	public final static int volumeControl = 2131362331;
	public final static int width = 2131361835;
	public final static int wifiInfoLayout = 2131361915;
	public final static int wifiSignal = 2131361917;
	/**
	 * Unlike the layout class, values here do not rise with name order: wifiSignal (2131361917)
	 * sorts before wifiSpeed (2131361916), and the Tag ids at the top run downward from
	 * 2131361794.
	 */
	public final static int wifiSpeed = 2131361916;

	// Assigned at class initialization, so these are not compile-time constants.
	static
	{
		// Runs once during class initialization, which the first read of any field assigned here
		// triggers; the assignments do not depend on each other, so their order does not matter,
		// but each listed field must be set exactly once or the class fails to compile.
		assetStateImage = 2131362103;
		changeListLayout = 2131362109;
		dayOfWeekButtonsLayout = 2131362344;
		epgEventDescription = 2131362095;
		epgEventRecordingState = 2131362093;
		epgEventTime = 2131362091;
		epgEventTitle = 2131362094;
		epgEventsList = 2131361990;
		epgFollowMeButton = 2131362097;
		epgPlayButton = 2131362096;
		epgPreviewButton = 2131362098;
		epgProgressLayout = 2131361989;
		epgReminderButton = 2131362099;
		epgServiceButtonsLayout = 2131362125;
		epgServiceEventTime = 2131362130;
		epgServiceEventTitle = 2131362124;
		epgServiceFavoriteButton = 2131362129;
		epgServiceFollowOnTVButton = 2131362127;
		epgServiceList = 2131362347;
		epgServicePreviewButton = 2131362128;
		epgServiceProgress = 2131362131;
		epgServiceSwitcher = 2131362345;
		epgServiceWatchButton = 2131362126;
		epgShareButton = 2131362100;
		eventAssetEmptyView = 2131362184;
		eventAssetListView = 2131362183;
		eventAssetViewDateTextView = 2131361866;
		eventAssetViewDescriptionTextView = 2131361816;
		eventAssetViewEndTimeTextView = 2131361865;
		eventAssetViewNameTextView = 2131361813;
		eventAssetViewPresentFutureViewSwitcher = 2131361863;
		eventAssetViewProgressBar = 2131361817;
		eventAssetViewRecordingStateImageView = 2131361815;
		eventAssetViewStartTimeTextView = 2131361864;
		eventAssetViewTimeTextView = 2131361814;
		eventAssetsListFragment = 2131361868;
		eventAssetsListViewPager = 2131362186;
		eventAssetsListViewPagerIndicator = 2131362185;
		// eventTime and eventTitle are set here, so code that compares view ids against them must
		// use if statements or a lookup, not switch cases.
		eventTime = 2131362123;
		eventTitle = 2131362122;
		headerTextView = 2131361886;
		reminderIcon = 2131362111;
		searchIcon = 2131362319;
		searchViewBottom = 2131361871;
		searchViewLeft = 2131362112;
		searchViewRight = 2131362114;
		searchWidget = 2131361867;
		serviceAssetEmptyView = 2131362188;
		serviceAssetListView = 2131362187;
		serviceAssetPreviewCloseView = 2131361861;
		serviceAssetPreviewPlayerContainer = 2131361858;
		serviceAssetPreviewPlayerFragment = 2131361860;
		serviceAssetPreviewTitle = 2131361862;
		serviceAssetViewBottomPanelViewGroup = 2131361805;
		serviceAssetViewLeftPanelViewGroup = 2131361802;
		serviceAssetViewNameLogoExtendedViewSwitcher = 2131361800;
		serviceAssetViewPlayabilityMarker = 2131361812;
		serviceAssetViewTopPanelViewGroup = 2131361803;
		serviceAssetsListFragment = 2131361872;
		serviceEpgFragment = 2131361870;
		serviceListFragment = 2131361869;
		serviceLogo = 2131362101;
		serviceName = 2131362121;
		title = 2131362119;
		// viewPager ends the block; adding a field to the blank-final set means declaring it
		// without a value above and assigning it once here.
		viewPager = 2131362346;
	}

}
