/*
 * Holds a flat table of public static final int constants, one per name, for other code to refer
 * to by field name. Most are compile-time constants fixed where they are declared. The
 * eventAssetView* fields, and all serviceAssetView* fields except
 * serviceAssetViewOverlayExtendedViewSwitcher, are blank finals that the static block at the end
 * fills in. The two kinds behave differently for callers: inline constants are copied into a
 * calling class when it is compiled, while blank finals are read at run time and cause this class
 * to initialize on first access.
 */
package com.welteno.android.core.epg;

/**
 * A final class with no declared constructor, so Java supplies a public no-argument one; nothing
 * here is per-instance, and each field is reached statically.
 */
public final class ViewIds {
    /**
     * Fields are declared by name, not by value, so the order says nothing about the numbers:
     * LazyBitmapDrawableAdapterFutureTag is 2131361794 yet precedes
     * LazyBitmapDrawableAdapterURITag at 2131361793 and SmoothBaseAdapterHeavyWorkTag at
     * 2131361792.
     */
    public static final int LazyBitmapDrawableAdapterFutureTag = 2131361794;
    public static final int LazyBitmapDrawableAdapterURITag = 2131361793;
    public static final int SmoothBaseAdapterHeavyWorkTag = 2131361792;
    /**
     * Every name must be unique within the class. Renaming a field breaks every reference to it at
     * compile time, while changing an inline value leaves already compiled callers holding the old
     * number until they are rebuilt.
     */
    public static final int accountListView = 2131361843;
    public static final int accountPopupCaption = 2131361839;
    public static final int assetButtonsLayout = 2131361912;
    public static final int assetButtonsSeparator = 2131361908;
    public static final int assetDescription = 2131361911;
    public static final int assetDescriptionProgressBar = 2131361909;
    /**
     * A shared prefix does not mean neighboring values: assetEndTime is 2131362108 while
     * assetButtonsLayout above it is 2131361912, so no asset* id can be computed from another.
     */
    public static final int assetEndTime = 2131362108;
    public static final int assetHeader = 2131362102;
    public static final int assetHeadersSeperator = 2131361901;
    public static final int assetLeftHeaderLayout = 2131361900;
    public static final int assetNextButton = 2131361906;
    public static final int assetNextPrevButtonsSeparator = 2131361903;
    public static final int assetNextPrevButtonsStyleSwitcher = 2131361904;
    public static final int assetPrevButton = 2131361905;
    public static final int assetProgress = 2131362107;
    public static final int assetProgressLayout = 2131362105;
    public static final int assetRightHeaderLayout = 2131361902;
    public static final int assetScrollView = 2131361910;
    public static final int assetScrollViewSeparator = 2131361907;
    public static final int assetStartTime = 2131362106;
    public static final int assetStateImage = 2131362103;
    public static final int assetTitle = 2131362104;
    public static final int assetTitleLayout = 2131361899;
    /**
     * bottomToTop, leftToRight, rightToLeft and topToBottom hold 2131361823 through 2131361826 in
     * that name order, but nothing here ties them together; a check that treats them as a range
     * depends on these exact values.
     */
    public static final int bottomToTop = 2131361823;
    public static final int brightnessControl = 2131362332;
    public static final int broadcasterExtendedViewSwitcher = 2131361921;
    public static final int broadcasterSectionAppIcon = 2131361922;
    public static final int broadcasterSectionWebView = 2131361923;
    public static final int calendarPopupCaption = 2131361844;
    public static final int categoriesListView = 2131361931;
    public static final int categoriesProgressLayout = 2131361964;
    public static final int categoryHeaderView = 2131362195;
    public static final int categoryName = 2131361932;
    public static final int categoryPopupCaption = 2131361930;
    public static final int categoryProgressBar = 2131361965;
    public static final int categorySelectionIndicator = 2131361933;
    public static final int categorySeparator = 2131362307;
    public static final int changeListLayout = 2131362109;
    public static final int codecType = 2131361919;
    /**
     * Underscore names such as the com_facebook_ run sit in the same table as camelCase ones and
     * are used exactly as spelled.
     */
    public static final int com_facebook_login_activity_progress_bar = 2131361940;
    public static final int com_facebook_picker_activity_circle = 2131361939;
    public static final int com_facebook_picker_checkbox = 2131361942;
    public static final int com_facebook_picker_checkbox_stub = 2131361946;
    public static final int com_facebook_picker_divider = 2131361950;
    public static final int com_facebook_picker_done_button = 2131361949;
    public static final int com_facebook_picker_image = 2131361943;
    public static final int com_facebook_picker_list_section_header = 2131361947;
    public static final int com_facebook_picker_list_view = 2131361938;
    public static final int com_facebook_picker_profile_pic_stub = 2131361944;
    public static final int com_facebook_picker_row_activity_circle = 2131361941;
    public static final int com_facebook_picker_title = 2131361945;
    public static final int com_facebook_picker_title_bar = 2131361952;
    public static final int com_facebook_picker_title_bar_stub = 2131361951;
    public static final int com_facebook_picker_top_bar = 2131361948;
    public static final int com_facebook_placepickerfragment_search_box_stub = 2131361953;
    public static final int com_facebook_usersettingsfragment_login_button = 2131361958;
    public static final int com_facebook_usersettingsfragment_logo_image = 2131361956;
    public static final int com_facebook_usersettingsfragment_profile_name = 2131361957;
    public static final int commandBar = 2131361959;
    public static final int componentGradientView = 2131362212;
    public static final int componentImage = 2131362210;
    public static final int componentText = 2131362211;
    public static final int containerCategoriesCaption = 2131361963;
    public static final int content = 2131361960;
    public static final int controls = 2131362326;
    public static final int dotsEnd = 2131361827;
    /**
     * empty_account_list, empty_calendar_list and empty_list_item are three separate values
     * (2131361842, 2131361928, 2131362396), not one shared id.
     */
    public static final int empty_account_list = 2131361842;
    public static final int empty_calendar_list = 2131361928;
    public static final int empty_list_item = 2131362396;
    public static final int encryptionType = 2131361918;
    public static final int epgEventTimePrefix = 2131362116;
    public static final int epgEventTimeSuffix = 2131362118;
    public static final int epgEventTitle = 2131362094;
    public static final int epgFollowMeButton = 2131362097;
    public static final int epgPlayButton = 2131362096;
    public static final int epgServiceLogo = 2131362115;
    public static final int epgShareButton = 2131362100;
    /**
     * Declared without a value, like the other blank finals below. Each gets its number in the
     * static block, so none of these five can serve as a switch case label or annotation value.
     */
    public static final int eventAssetViewDescriptionTextView;
    public static final int eventAssetViewNameTextView;
    public static final int eventAssetViewProgressBar;
    public static final int eventAssetViewRecordingStateImageView;
    public static final int eventAssetViewTimeTextView;
    public static final int ffwd = 2131362324;
    public static final int followOnTV = 2131362330;
    public static final int fullscreenWebView = 2131362461;
    public static final int gradientFade = 2131361828;
    public static final int gridview = 2131362251;
    public static final int handle = 2131361961;
    public static final int handleImage = 2131361962;
    public static final int header = 2131361838;
    public static final int headerLayout = 2131362194;
    public static final int headerTextView = 2131361886;
    /**
     * height and width are bare names at 2131361834 and 2131361835, distinct from keep_height and
     * keep_width at 2131361830 and 2131361831; picking the wrong one still compiles.
     */
    public static final int height = 2131361834;
    public static final int include1 = 2131362226;
    public static final int keep_height = 2131361830;
    public static final int keep_width = 2131361831;
    /**
     * large, normal and small are 2131361820, 2131361821 and 2131361822, so by value they run
     * large, normal, small rather than in any size order.
     */
    public static final int large = 2131361820;
    public static final int large_image = 2131361832;
    public static final int leftToRight = 2131361824;
    public static final int linearLayout1 = 2131362201;
    public static final int linearLayout2 = 2131362199;
    public static final int listTitleSeparatorId = 2131362215;
    public static final int lockScreen = 2131362229;
    public static final int lockScreenImage = 2131362230;
    public static final int lockScreenLayout = 2131362228;
    public static final int login_button = 2131362350;
    public static final int mediaAssetHeaderBar = 2131362225;
    public static final int mediaAssetProgressBar = 2131362328;
    public static final int mediaAssetSurfaceViewHolder = 2131361914;
    public static final int mediaAssetView = 2131361913;
    public static final int mediaObject = 2131362231;
    public static final int mediaObjectName = 2131362232;
    public static final int media_asset_player_pin_panel_id = 2131362223;
    public static final int media_asset_player_pin_widget_id = 2131362224;
    public static final int messageEditText = 2131362354;
    public static final int middleDot = 2131362117;
    public static final int middleView = 2131362198;
    public static final int newDeviceNameEditText = 2131362067;
    public static final int none = 2131361829;
    public static final int normal = 2131361821;
    public static final int notificationAssetEndTime = 2131362242;
    public static final int notificationAssetProgress = 2131362241;
    public static final int notificationAssetStartTime = 2131362240;
    public static final int notificationAssetTitle = 2131362239;
    /**
     * notificationIcon (2131362238) and notification_icon (2131362233) differ only in spelling
     * style. Both exist with different values, so a mix-up compiles and quietly refers to the
     * other number.
     */
    public static final int notificationIcon = 2131362238;
    public static final int notification_icon = 2131362233;
    public static final int notification_message = 2131362237;
    public static final int notification_title = 2131362236;
    public static final int notification_title_icon = 2131362235;
    public static final int notification_title_layout = 2131362234;
    public static final int pause = 2131362323;
    public static final int picker_subtitle = 2131361955;
    /**
     * pin_box_1 through pin_box_4 happen to be consecutive (2131362247 to 2131362250), but no
     * array or rule here keeps them so; look each up by name rather than by offset from the first.
     */
    public static final int pinEnterWidget1 = 2131362245;
    public static final int pin_box_1 = 2131362247;
    public static final int pin_box_2 = 2131362248;
    public static final int pin_box_3 = 2131362249;
    public static final int pin_box_4 = 2131362250;
    public static final int pin_widget_title = 2131362246;
    public static final int pinchTextView = 2131362204;
    public static final int play = 2131362322;
    public static final int playbackBanner = 2131362227;
    public static final int playbackQualityChooser = 2131362256;
    public static final int playerBannerLayout = 2131362196;
    public static final int playerEmbaddedPopupDialogPlaceholder = 2131362222;
    public static final int popupBody = 2131362087;
    public static final int popupButtons = 2131362086;
    public static final int popupFragmentLayout = 2131362082;
    public static final int popupHead = 2131362084;
    public static final int popupHeadContainer = 2131362083;
    public static final int popupSubtitle = 2131362085;
    public static final int preparingPlaybackProgress = 2131361920;
    public static final int profilePicture = 2131362352;
    public static final int progressDialogProgressBar = 2131362253;
    public static final int progressDialogTextView = 2131362254;
    public static final int progressDialogViewGroup = 2131362252;
    public static final int qualityListView = 2131362255;
    public static final int recordingDuration = 2131362089;
    public static final int recordingName = 2131361888;
    public static final int recordingProgress = 2131362090;
    public static final int recordingSection = 2131362088;
    public static final int recordingStateImage = 2131361887;
    public static final int relativeLayout2 = 2131362202;
    public static final int remaindersHeader = 2131362306;
    public static final int remaindersListView = 2131362308;
    public static final int remaindersNoRemindersDefinedTextView = 2131362311;
    public static final int reminderProgressLayout = 2131362310;
    public static final int renameCancelButton = 2131362069;
    public static final int renameConfirmButton = 2131362068;
    public static final int renameDeviceLayout = 2131362066;
    public static final int rew = 2131362321;
    public static final int rightToLeft = 2131361825;
    /**
     * Two spellings coexist for search fields: search_box (2131361954) and searchEditText
     * (2131362312) are different values, as are search_string and the searchResult* fields.
     */
    public static final int searchClearButton = 2131362313;
    public static final int searchEditText = 2131362312;
    public static final int searchIcon = 2131362319;
    public static final int searchResultHeaderId = 2131362315;
    public static final int searchResultLayout = 2131362314;
    public static final int searchResultListId = 2131362318;
    public static final int searchResultProgressBar = 2131362317;
    public static final int searchResultTitleId = 2131362316;
    public static final int search_box = 2131361954;
    public static final int search_result_title = 2131362378;
    public static final int search_string = 2131362377;
    /**
     * serviceAssetLogo, serviceLayout, serviceLogo and serviceName stand apart from the
     * serviceAssetView* blank finals; their values (2131362197, 2131362209, 2131362101,
     * 2131362121) are inline constants.
     */
    public static final int serviceAssetLogo = 2131362197;
    /**
     * From here to serviceAssetViewTopPanelViewGroup the serviceAssetView* fields are blank finals
     * set in the static block, with one exception marked below.
     */
    public static final int serviceAssetViewAccessoryButton;
    public static final int serviceAssetViewActionsViewGroup;
    public static final int serviceAssetViewBottomPanelViewGroup;
    public static final int serviceAssetViewEventNameTextView;
    public static final int serviceAssetViewEventProgressBar;
    public static final int serviceAssetViewEventTimeTextView;
    public static final int serviceAssetViewFavoriteButton;
    public static final int serviceAssetViewFollowOnTVButton;
    public static final int serviceAssetViewLeftPanelViewGroup;
    public static final int serviceAssetViewLogoImageView;
    public static final int serviceAssetViewNameLogoExtendedViewSwitcher;
    public static final int serviceAssetViewNameTextView;
    /**
     * This is the only serviceAssetView* field with an inline value, so unlike its neighbors it is
     * a compile-time constant: it can be a case label and is copied into callers at compile time.
     * Its 2131361806 falls between serviceAssetViewBottomPanelViewGroup at 2131361805 and
     * serviceAssetViewPlayButton at 2131361807.
     */
    public static final int serviceAssetViewOverlayExtendedViewSwitcher = 2131361806;
    public static final int serviceAssetViewPlayButton;
    public static final int serviceAssetViewPlayabilityMarker;
    public static final int serviceAssetViewPreviewButton;
    public static final int serviceAssetViewRightPanelViewGroup;
    public static final int serviceAssetViewTopPanelViewGroup;
    public static final int serviceLayout = 2131362209;
    public static final int serviceLogo = 2131362101;
    public static final int serviceName = 2131362121;
    public static final int shareApplicationLogo = 2131362244;
    public static final int shareApplicationName = 2131362243;
    public static final int shareButton = 2131362351;
    public static final int shareListView = 2131361929;
    public static final int sharePopupCaption = 2131362349;
    public static final int small = 2131361822;
    public static final int small_image = 2131361833;
    public static final int sortTypeListView = 2131362381;
    public static final int sortTypeName = 2131362379;
    public static final int sortTypeSelectionIndicator = 2131362380;
    public static final int stbSelectionCaption = 2131362394;
    public static final int stbSelectionFriendlyName = 2131362387;
    public static final int stbSelectionFriendlyNameSelectionIndicator = 2131362388;
    public static final int stbSelectionListView = 2131362395;
    public static final int stbSelectionRegistered = 2131362390;
    public static final int stbSelectionSmartCard = 2131362389;
    public static final int textView1 = 2131362012;
    public static final int timeElapsed = 2131362327;
    public static final int timeTotal = 2131362329;
    public static final int titleLabel = 2131361849;
    public static final int toast_icon = 2131362399;
    public static final int toast_icon_separator = 2131362400;
    public static final int toast_layout_root = 2131362398;
    public static final int toast_message = 2131362401;
    public static final int topBar = 2131361857;
    public static final int topToBottom = 2131361826;
    public static final int userNameTextView = 2131362353;
    public static final int videoSurfaceOverlay = 2131362221;
    /**
     * Numeric suffixes do not track values: view1 is 2131362200, view2 2131362205, view7
     * 2131362207, view8 2131362203, view9 2131362208 and view10 2131362206.
     */
    public static final int view1 = 2131362200;
    public static final int view10 = 2131362206;
    public static final int view2 = 2131362205;
    public static final int view7 = 2131362207;
    public static final int view8 = 2131362203;
    public static final int view9 = 2131362208;
    public static final int vodAssetViewPlayerButtons = 2131362320;
    public static final int vodAssetViewProgressControl = 2131362325;
    public static final int vodTitle = 2131362309;
    public static final int volumeControl = 2131362331;
    public static final int width = 2131361835;
    public static final int wifiInfoLayout = 2131361915;
    public static final int wifiSignal = 2131361917;
    public static final int wifiSpeed = 2131361916;

    static {
        // The eventAssetView* group takes 2131361813 through 2131361817 without gaps, assigned
        // here in a different order than declared, with eventAssetViewNameTextView lowest at
        // 2131361813.
        eventAssetViewDescriptionTextView = 2131361816;
        eventAssetViewNameTextView = 2131361813;
        eventAssetViewProgressBar = 2131361817;
        eventAssetViewRecordingStateImageView = 2131361815;
        eventAssetViewTimeTextView = 2131361814;
        // The serviceAssetView* values run from serviceAssetViewNameTextView at 2131361795 up to
        // serviceAssetViewPlayabilityMarker at 2131361812. Together with the inline 2131361806
        // they fill that span, but lookups should still go by name.
        serviceAssetViewAccessoryButton = 2131361811;
        serviceAssetViewActionsViewGroup = 2131361801;
        serviceAssetViewBottomPanelViewGroup = 2131361805;
        serviceAssetViewEventNameTextView = 2131361797;
        serviceAssetViewEventProgressBar = 2131361798;
        serviceAssetViewEventTimeTextView = 2131361799;
        serviceAssetViewFavoriteButton = 2131361810;
        serviceAssetViewFollowOnTVButton = 2131361808;
        serviceAssetViewLeftPanelViewGroup = 2131361802;
        serviceAssetViewLogoImageView = 2131361796;
        serviceAssetViewNameLogoExtendedViewSwitcher = 2131361800;
        serviceAssetViewNameTextView = 2131361795;
        serviceAssetViewPlayButton = 2131361807;
        serviceAssetViewPlayabilityMarker = 2131361812;
        serviceAssetViewPreviewButton = 2131361809;
        serviceAssetViewRightPanelViewGroup = 2131361804;
        serviceAssetViewTopPanelViewGroup = 2131361803;
    }
}
