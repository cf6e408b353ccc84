/*
 * Table of int constants, each copying the R.id entry of the same name, so lookups such as
 * findViewById can go through this class.
 */
package com.welteno.android.module.reminders;

/**
 * View ids used by the reminders module.
 */
public final class ReminderViewIds {

    /**
     * Like every entry, this resolves against the generated R class in this package, so the id
     * must exist in some resource or this class will not compile.
     */
    public static final int SmoothBaseAdapterHeavyWorkTag = R.id.SmoothBaseAdapterHeavyWorkTag;
    public static final int LazyBitmapDrawableAdapterURITag = R.id.LazyBitmapDrawableAdapterURITag;
    public static final int LazyBitmapDrawableAdapterFutureTag = R.id.LazyBitmapDrawableAdapterFutureTag;
    /**
     * R.id names are shared across layouts, so one constant can match views in several layout
     * files; which view a lookup finds depends on the layout it searches.
     */
    public static final int accountPopupCaption = R.id.accountPopupCaption;
    public static final int header = R.id.header;
    public static final int titleLabel = R.id.titleLabel;
    public static final int categoryPopupCaption = R.id.categoryPopupCaption;
    public static final int categoryName = R.id.categoryName;
    public static final int categorySelectionIndicator = R.id.categorySelectionIndicator;
    public static final int calendarPopupCaption = R.id.calendarPopupCaption;
    public static final int containerCategoriesCaption = R.id.containerCategoriesCaption;
    public static final int content = R.id.content;
    public static final int popupFragmentLayout = R.id.popupFragmentLayout;
    public static final int popupHeadContainer = R.id.popupHeadContainer;
    public static final int popupHead = R.id.popupHead;
    public static final int popupSubtitle = R.id.popupSubtitle;
    public static final int popupBody = R.id.popupBody;
    public static final int popupButtons = R.id.popupButtons;
    public static final int serviceAssetLogo = R.id.serviceAssetLogo;
    public static final int headerTextView = R.id.headerTextView;
    public static final int search_box = R.id.search_box;
    public static final int com_facebook_placepickerfragment_search_box_stub = R.id.com_facebook_placepickerfragment_search_box_stub;
    public static final int picker_subtitle = R.id.picker_subtitle;
    public static final int com_facebook_usersettingsfragment_profile_name = R.id.com_facebook_usersettingsfragment_profile_name;
    public static final int com_facebook_usersettingsfragment_login_button = R.id.com_facebook_usersettingsfragment_login_button;
    /**
     * Generic names such as relativeLayout2 or view9 are kept exactly as the resources name them;
     * renaming one here without renaming the resource breaks the build.
     */
    public static final int relativeLayout2 = R.id.relativeLayout2;
    public static final int view9 = R.id.view9;
    public static final int pinchTextView = R.id.pinchTextView;
    public static final int com_facebook_picker_list_view = R.id.com_facebook_picker_list_view;
    public static final int userNameTextView = R.id.userNameTextView;
    public static final int shareButton = R.id.shareButton;
    public static final int messageEditText = R.id.messageEditText;
    public static final int profilePicture = R.id.profilePicture;
    public static final int login_button = R.id.login_button;
    public static final int epgShareButton = R.id.epgShareButton;
    public static final int shareApplicationName = R.id.shareApplicationName;
    public static final int searchResultProgressBar = R.id.searchResultProgressBar;
    public static final int searchResultListId = R.id.searchResultListId;
    public static final int componentText = R.id.componentText;
    public static final int brightnessControl = R.id.brightnessControl;
    public static final int volumeControl = R.id.volumeControl;
    public static final int timeElapsed = R.id.timeElapsed;
    public static final int progressDialogTextView = R.id.progressDialogTextView;
    public static final int recordingName = R.id.recordingName;
    public static final int com_facebook_picker_activity_circle = R.id.com_facebook_picker_activity_circle;
    public static final int com_facebook_picker_checkbox = R.id.com_facebook_picker_checkbox;
    public static final int toast_layout_root = R.id.toast_layout_root;
    public static final int serviceName = R.id.serviceName;
    public static final int sortTypeName = R.id.sortTypeName;
    public static final int normal = R.id.normal;
    public static final int toast_icon = R.id.toast_icon;
    public static final int progressDialogProgressBar = R.id.progressDialogProgressBar;
    public static final int com_facebook_picker_divider = R.id.com_facebook_picker_divider;
    public static final int mediaObjectName = R.id.mediaObjectName;
    public static final int mediaAssetView = R.id.mediaAssetView;
    public static final int assetHeader = R.id.assetHeader;
    public static final int com_facebook_picker_list_section_header = R.id.com_facebook_picker_list_section_header;
    public static final int small = R.id.small;
    public static final int empty_list_item = R.id.empty_list_item;
    /**
     * AccountPopup finds this view in the inflated account_popup layout and casts it to ListView.
     * findViewById returns null when the id is missing, and setAdapter then throws, so the layout
     * must keep this id on a ListView.
     */
    public static final int accountListView = R.id.accountListView;
    public static final int com_facebook_login_activity_progress_bar = R.id.com_facebook_login_activity_progress_bar;
    public static final int broadcasterSectionAppIcon = R.id.broadcasterSectionAppIcon;
    public static final int serviceLogo = R.id.serviceLogo;
    public static final int stbSelectionCaption = R.id.stbSelectionCaption;
    public static final int search_string = R.id.search_string;
    public static final int mediaObject = R.id.mediaObject;
    public static final int assetTitleLayout = R.id.assetTitleLayout;
    public static final int codecType = R.id.codecType;
    public static final int assetDescription = R.id.assetDescription;
    public static final int lockScreenImage = R.id.lockScreenImage;
    public static final int dotsEnd = R.id.dotsEnd;
    public static final int assetScrollView = R.id.assetScrollView;
    public static final int sortTypeSelectionIndicator = R.id.sortTypeSelectionIndicator;
    public static final int searchResultLayout = R.id.searchResultLayout;
    public static final int notificationAssetProgress = R.id.notificationAssetProgress;
    public static final int wifiSpeed = R.id.wifiSpeed;
    public static final int categoryProgressBar = R.id.categoryProgressBar;
    public static final int recordingDuration = R.id.recordingDuration;
    public static final int assetRightHeaderLayout = R.id.assetRightHeaderLayout;
    public static final int mediaAssetHeaderBar = R.id.mediaAssetHeaderBar;
    public static final int qualityListView = R.id.qualityListView;
    public static final int handleImage = R.id.handleImage;
    public static final int fullscreenWebView = R.id.fullscreenWebView;
    public static final int search_result_title = R.id.search_result_title;
    public static final int com_facebook_picker_checkbox_stub = R.id.com_facebook_picker_checkbox_stub;
    public static final int componentImage = R.id.componentImage;
    public static final int large = R.id.large;
    public static final int recordingSection = R.id.recordingSection;
    public static final int epgEventTimeSuffix = R.id.epgEventTimeSuffix;
    public static final int wifiSignal = R.id.wifiSignal;
    public static final int com_facebook_picker_title = R.id.com_facebook_picker_title;
    public static final int stbSelectionSmartCard = R.id.stbSelectionSmartCard;
    public static final int notification_icon = R.id.notification_icon;
    public static final int categoriesListView = R.id.categoriesListView;
    public static final int com_facebook_picker_top_bar = R.id.com_facebook_picker_top_bar;
    public static final int playbackBanner = R.id.playbackBanner;
    public static final int lockScreen = R.id.lockScreen;
    public static final int linearLayout2 = R.id.linearLayout2;
    public static final int assetStateImage = R.id.assetStateImage;
    public static final int componentGradientView = R.id.componentGradientView;
    public static final int shareApplicationLogo = R.id.shareApplicationLogo;
    public static final int listTitleSeparatorId = R.id.listTitleSeparatorId;
    public static final int include1 = R.id.include1;
    public static final int assetTitle = R.id.assetTitle;
    public static final int serviceLayout = R.id.serviceLayout;
    public static final int recordingProgress = R.id.recordingProgress;
    public static final int pinEnterWidget1 = R.id.pinEnterWidget1;
    /**
     * The pin_box entries are listed out of order; their order here has no effect, since each is
     * an independent constant.
     */
    public static final int pin_box_4 = R.id.pin_box_4;
    public static final int pin_widget_title = R.id.pin_widget_title;
    public static final int pin_box_3 = R.id.pin_box_3;
    public static final int pin_box_2 = R.id.pin_box_2;
    public static final int pin_box_1 = R.id.pin_box_1;
    public static final int searchEditText = R.id.searchEditText;
    public static final int searchResultHeaderId = R.id.searchResultHeaderId;
    public static final int searchResultTitleId = R.id.searchResultTitleId;
    public static final int categorySeparator = R.id.categorySeparator;
    public static final int play = R.id.play;
    public static final int rew = R.id.rew;
    public static final int controls = R.id.controls;
    public static final int ffwd = R.id.ffwd;
    public static final int searchIcon = R.id.searchIcon;
    public static final int pause = R.id.pause;
    public static final int vodAssetViewPlayerButtons = R.id.vodAssetViewPlayerButtons;
    public static final int textView1 = R.id.textView1;
    public static final int vodAssetViewProgressControl = R.id.vodAssetViewProgressControl;
    public static final int timeTotal = R.id.timeTotal;
    public static final int followOnTV = R.id.followOnTV;
    public static final int searchClearButton = R.id.searchClearButton;
    public static final int wifiInfoLayout = R.id.wifiInfoLayout;
    public static final int preparingPlaybackProgress = R.id.preparingPlaybackProgress;
    public static final int epgEventTitle = R.id.epgEventTitle;
    public static final int recordingStateImage = R.id.recordingStateImage;
    public static final int encryptionType = R.id.encryptionType;
    public static final int mediaAssetSurfaceViewHolder = R.id.mediaAssetSurfaceViewHolder;
    public static final int broadcasterSectionWebView = R.id.broadcasterSectionWebView;
    public static final int broadcasterExtendedViewSwitcher = R.id.broadcasterExtendedViewSwitcher;
    public static final int middleDot = R.id.middleDot;
    public static final int com_facebook_picker_title_bar = R.id.com_facebook_picker_title_bar;
    public static final int com_facebook_usersettingsfragment_logo_image = R.id.com_facebook_usersettingsfragment_logo_image;
    public static final int assetScrollViewSeparator = R.id.assetScrollViewSeparator;
    public static final int middleView = R.id.middleView;
    public static final int assetEndTime = R.id.assetEndTime;
    public static final int progressDialogViewGroup = R.id.progressDialogViewGroup;
    public static final int assetPrevButton = R.id.assetPrevButton;
    public static final int com_facebook_picker_title_bar_stub = R.id.com_facebook_picker_title_bar_stub;
    public static final int sortTypeListView = R.id.sortTypeListView;
    public static final int assetStartTime = R.id.assetStartTime;
    public static final int assetNextButton = R.id.assetNextButton;
    public static final int notificationAssetTitle = R.id.notificationAssetTitle;
    public static final int epgFollowMeButton = R.id.epgFollowMeButton;
    public static final int stbSelectionListView = R.id.stbSelectionListView;
    public static final int com_facebook_picker_image = R.id.com_facebook_picker_image;
    public static final int stbSelectionRegistered = R.id.stbSelectionRegistered;
    public static final int notificationAssetStartTime = R.id.notificationAssetStartTime;
    public static final int epgServiceLogo = R.id.epgServiceLogo;
    public static final int assetNextPrevButtonsSeparator = R.id.assetNextPrevButtonsSeparator;
    public static final int videoSurfaceOverlay = R.id.videoSurfaceOverlay;
    /**
     * AccountPopup casts this view to TextView and makes it visible only when the account list is
     * empty, to carry the clickable add-account message.
     */
    public static final int empty_account_list = R.id.empty_account_list;
    public static final int playbackQualityChooser = R.id.playbackQualityChooser;
    public static final int assetNextPrevButtonsStyleSwitcher = R.id.assetNextPrevButtonsStyleSwitcher;
    public static final int com_facebook_picker_done_button = R.id.com_facebook_picker_done_button;
    public static final int playerEmbaddedPopupDialogPlaceholder = R.id.playerEmbaddedPopupDialogPlaceholder;
    public static final int bottomToTop = R.id.bottomToTop;
    public static final int assetProgress = R.id.assetProgress;
    public static final int leftToRight = R.id.leftToRight;
    public static final int notification_title = R.id.notification_title;
    public static final int assetDescriptionProgressBar = R.id.assetDescriptionProgressBar;
    public static final int assetLeftHeaderLayout = R.id.assetLeftHeaderLayout;
    public static final int assetButtonsLayout = R.id.assetButtonsLayout;
    public static final int assetButtonsSeparator = R.id.assetButtonsSeparator;
    public static final int assetHeadersSeperator = R.id.assetHeadersSeperator;
    public static final int assetProgressLayout = R.id.assetProgressLayout;
    public static final int categoriesProgressLayout = R.id.categoriesProgressLayout;
    public static final int categoryHeaderView = R.id.categoryHeaderView;
    public static final int changeListLayout = R.id.changeListLayout;
    public static final int com_facebook_picker_profile_pic_stub = R.id.com_facebook_picker_profile_pic_stub;
    public static final int com_facebook_picker_row_activity_circle = R.id.com_facebook_picker_row_activity_circle;
    public static final int commandBar = R.id.commandBar;
    public static final int empty_calendar_list = R.id.empty_calendar_list;
    public static final int epgEventTimePrefix = R.id.epgEventTimePrefix;
    public static final int epgPlayButton = R.id.epgPlayButton;
    public static final int gradientFade = R.id.gradientFade;
    public static final int gridview = R.id.gridview;
    public static final int handle = R.id.handle;
    public static final int headerLayout = R.id.headerLayout;
    /**
     * Ids such as height, width, none, small and large are plain R.id names from this app's
     * resources, used exactly as written.
     */
    public static final int height = R.id.height;
    public static final int keep_height = R.id.keep_height;
    public static final int keep_width = R.id.keep_width;
    public static final int large_image = R.id.large_image;
    public static final int linearLayout1 = R.id.linearLayout1;
    public static final int lockScreenLayout = R.id.lockScreenLayout;
    public static final int mediaAssetProgressBar = R.id.mediaAssetProgressBar;
    public static final int media_asset_player_pin_panel_id = R.id.media_asset_player_pin_panel_id;
    public static final int media_asset_player_pin_widget_id = R.id.media_asset_player_pin_widget_id;
    public static final int newDeviceNameEditText = R.id.newDeviceNameEditText;
    public static final int none = R.id.none;
    public static final int notificationAssetEndTime = R.id.notificationAssetEndTime;
    public static final int notificationIcon = R.id.notificationIcon;
    public static final int notification_message = R.id.notification_message;
    public static final int notification_title_icon = R.id.notification_title_icon;
    public static final int notification_title_layout = R.id.notification_title_layout;
    public static final int playerBannerLayout = R.id.playerBannerLayout;
    public static final int remaindersHeader = R.id.remaindersHeader;
    public static final int remaindersListView = R.id.remaindersListView;
    public static final int remaindersNoRemindersDefinedTextView = R.id.remaindersNoRemindersDefinedTextView;
    public static final int reminderProgressLayout = R.id.reminderProgressLayout;
    public static final int renameCancelButton = R.id.renameCancelButton;
    public static final int renameConfirmButton = R.id.renameConfirmButton;
    public static final int renameDeviceLayout = R.id.renameDeviceLayout;
    public static final int rightToLeft = R.id.rightToLeft;
    public static final int shareListView = R.id.shareListView;
    public static final int sharePopupCaption = R.id.sharePopupCaption;
    public static final int small_image = R.id.small_image;
    public static final int stbSelectionFriendlyName = R.id.stbSelectionFriendlyName;
    public static final int stbSelectionFriendlyNameSelectionIndicator = R.id.stbSelectionFriendlyNameSelectionIndicator;
    public static final int toast_icon_separator = R.id.toast_icon_separator;
    public static final int toast_message = R.id.toast_message;
    public static final int topBar = R.id.topBar;
    public static final int topToBottom = R.id.topToBottom;
    public static final int view1 = R.id.view1;
    public static final int view10 = R.id.view10;
    public static final int view2 = R.id.view2;
    public static final int view7 = R.id.view7;
    public static final int view8 = R.id.view8;
    public static final int vodTitle = R.id.vodTitle;
    /**
     * This is the final entry; as with every other field, its value changes whenever resources are
     * rebuilt and new ids are assigned.
     */
    public static final int width = R.id.width;

}
