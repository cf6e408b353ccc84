/*
 * Gathers the integer ids of the settings module's views, plus three tag ids, as public constants
 * on one final class, so other code can refer to them through this class. Most fields, and the
 * three tag ids at the end, copy the R.id field of the same name. The rest are plain integer
 * literals written into this source. The class holds no methods and no mutable state; every field
 * is static and final and is assigned once, when the class is initialized. Other code only reads
 * these values and needs no call order.
 */
package com.welteno.android.module.settings;

/**
 * View and tag ids of the settings module.
 */
public final class SettingsViewIds {

		/**
		 * Each field from here through the end of the R.id-backed block takes the R.id field whose
		 * name exactly matches its own, so a field's name here tells you which R.id entry it
		 * mirrors. Renaming a field here does not rename the R.id entry, and renaming an R.id
		 * entry stops this line from compiling until it is updated too. The first seven cover the
		 * about, legal, details and other-settings views and the debug, proxy and hardware-info
		 * dialogs.
		 */
		public final static int aboutButton = R.id.aboutButton;
		public final static int legalInformationButton = R.id.legalInformationButton;
		public final static int detailsTextView = R.id.detailsTextView;
		public final static int otherSettingsTextView = R.id.otherSettingsTextView;
		public final static int debugDialogId = R.id.debugDialogId;
		public final static int stbProxyId = R.id.stbProxyId;
		public final static int hwInfoDialogId = R.id.hwInfoDialogId;

		/**
		 * Account and calendar list views, their name and selection-indicator views, and the
		 * empty_ ids for the two lists. The compiler rejects two fields with the same name in this
		 * class, but it does not check whether two fields hold the same value.
		 */
		public final static int accountName = R.id.accountName;
		public final static int accountSelectionIndicator = R.id.accountSelectionIndicator;
		public final static int accListView = R.id.accListView;
		public final static int calendarName = R.id.calendarName;
		public final static int calendarSelectionIndicator = R.id.calendarSelectionIndicator;
		public final static int calendarListView = R.id.calendarListView;
		public final static int empty_acc_list = R.id.empty_acc_list;
		public final static int empty_cal_list = R.id.empty_cal_list;

		/**
		 * Bandwidth information, its label, the chart view and the stop button for the bandwidth
		 * test. Each value is fixed when this class is initialized and cannot be reassigned
		 * afterwards, because the field is final.
		 */
		public final static int bandwidthInformation = R.id.bandwidthInformation;
		public final static int bandwidthLabel = R.id.bandwidthLabel;
		public final static int chartView = R.id.chartView;
		public final static int stopBandwidthTestButton = R.id.stopBandwidthTestButton;

		/**
		 * Pin and protection views: the change-pin button, the four protection ids for channel,
		 * purchase, recording and settings, and the program-protection and registered-devices list
		 * views, buttons and status text.
		 */
		public final static int changePinButton = R.id.changePinButton;
		public final static int channelProtection = R.id.channelProtection;
		public final static int purchaseProtection = R.id.purchaseProtection;
		public final static int recordingProtection = R.id.recordingProtection;
		public final static int settingsProtection = R.id.settingsProtection;
		public final static int programProtectionList = R.id.programProtectionList;
		public final static int registeredDevicesListView = R.id.registeredDevicesListView;
		public final static int programProtectionButton = R.id.programProtectionButton;
		public final static int registeredDevicesButton = R.id.registeredDevicesButton;
		public final static int programProtectionStatusTextView = R.id.programProtectionStatusTextView;
		public final static int deregisterCurrentDeviceListView = R.id.deregisterCurrentDeviceListView;
		
		/**
		 * A single caption id for the account popup, kept in its own group.
		 */
		public final static int accountPopupCaption = R.id.accountPopupCaption;

		/**
		 * Layout, title, smart card value text and button ids for the deregister view. The
		 * matching account-number value id is declared in the later R.id group, and the title ids
		 * for both values are among the literal fields further down.
		 */
		public final static int deregisterLayout = R.id.deregisterLayout;
		public final static int deregisterTitleTextView = R.id.deregisterTitleTextView;
		public final static int deregisterSmartCardValueTextView = R.id.deregisterSmartCardValueTextView;
		public final static int deregisterButton = R.id.deregisterButton;

		/**
		 * Recording state image and recording name ids.
		 */
		public final static int recordingStateImage = R.id.recordingStateImage;
		public final static int recordingName = R.id.recordingName;

		/**
		 * Player overlay, lock screen and playback banner ids. The extra semicolon at the end of
		 * this line is an empty declaration and does not affect the field's value.
		 */
		public final static int playerEmbaddedPopupDialogPlaceholder = R.id.playerEmbaddedPopupDialogPlaceholder;;
		public final static int videoSurfaceOverlay = R.id.videoSurfaceOverlay;
		public final static int lockScreen = R.id.lockScreen;
		public final static int lockScreenImage = R.id.lockScreenImage;
		public final static int lockScreenLayout = R.id.lockScreenLayout;
		public final static int playbackBanner = R.id.playbackBanner;

		/**
		 * Player banner layout and service logo ids.
		 */
		public final static int playerBannerLayout = R.id.playerBannerLayout;
		public final static int serviceAssetLogo = R.id.serviceAssetLogo;

		/**
		 * Asset detail view ids for the title and header layouts, separators, previous and next
		 * buttons, the description with its progress bar and scroll view, the buttons layout and
		 * the media asset surface holder. Several lines here end in a double semicolon, which
		 * compiles as an empty declaration.
		 */
		public final static int assetTitleLayout = R.id.assetTitleLayout;
		public final static int assetLeftHeaderLayout = R.id.assetLeftHeaderLayout;;
		public final static int assetHeadersSeperator = R.id.assetHeadersSeperator;
		public final static int assetRightHeaderLayout = R.id.assetRightHeaderLayout;
		public final static int assetNextPrevButtonsSeparator = R.id.assetNextPrevButtonsSeparator;
		public final static int assetNextPrevButtonsStyleSwitcher = R.id.assetNextPrevButtonsStyleSwitcher;;
		public final static int assetPrevButton = R.id.assetPrevButton;
		public final static int assetNextButton = R.id.assetNextButton;
		public final static int assetScrollViewSeparator = R.id.assetScrollViewSeparator;
		public final static int assetButtonsSeparator = R.id.assetButtonsSeparator;
		public final static int assetDescriptionProgressBar = R.id.assetDescriptionProgressBar;;
		public final static int assetScrollView = R.id.assetScrollView;
		public final static int assetDescription = R.id.assetDescription;
		public final static int assetButtonsLayout = R.id.assetButtonsLayout;
		public final static int mediaAssetView = R.id.mediaAssetView;
		public final static int mediaAssetSurfaceViewHolder = R.id.mediaAssetSurfaceViewHolder;
		

		/**
		 * Buttons, info text and address edit text for the stb proxy screen. The dialog id
		 * stbProxyId sits in the first group, not here.
		 */
		public final static int stbCancelButton = R.id.stbCancelButton;
		public final static int stbInfoTvId = R.id.stbInfoTvId;
		public final static int stbResetButton = R.id.stbResetButton;
		public final static int stbSetAddressButton = R.id.stbSetAddressButton;
		public final static int stbProxyAddressEditText = R.id.stbProxyAddressEditText;

		/**
		 * Forgot-pin button id, on its own.
		 */
		public final static int forgotPinButton = R.id.forgotPinButton;
		

		/**
		 * Popup fragment layout ids for the head container, head, subtitle, body and buttons. Code
		 * that builds popups from several of these depends on them all referring to the same
		 * layout's entries.
		 */
		public final static int popupFragmentLayout = R.id.popupFragmentLayout;
		public final static int popupHeadContainer = R.id.popupHeadContainer;
		public final static int popupHead = R.id.popupHead;
		public final static int popupSubtitle = R.id.popupSubtitle;
		public final static int popupBody = R.id.popupBody;
		public final static int popupButtons = R.id.popupButtons;

		/**
		 * Recording section, duration and progress ids.
		 */
		public final static int recordingSection = R.id.recordingSection;
		public final static int recordingDuration = R.id.recordingDuration;
		public final static int recordingProgress = R.id.recordingProgress;

		/**
		 * Event guide action buttons, service logo and name views, and the event time prefix,
		 * middle dot and suffix views. Together with the title, these cover the parts of one event
		 * row or detail view.
		 */
		public final static int epgPlayButton = R.id.epgPlayButton;
		public final static int epgFollowMeButton = R.id.epgFollowMeButton;
		public final static int epgShareButton = R.id.epgShareButton;
		public final static int epgServiceLogo = R.id.epgServiceLogo;
		public final static int epgEventTimePrefix = R.id.epgEventTimePrefix;
		public final static int middleDot = R.id.middleDot;
		public final static int epgEventTimeSuffix = R.id.epgEventTimeSuffix;
		public final static int serviceLogo = R.id.serviceLogo;
		public final static int serviceName = R.id.serviceName;
		public final static int epgEventTitle = R.id.epgEventTitle;
		
		/**
		 * Player control ids, including play, pause, rew and ffwd, the progress bar with elapsed
		 * and total time, follow-on-TV, and the volume and brightness controls.
		 */
		public final static int vodAssetViewPlayerButtons = R.id.vodAssetViewPlayerButtons;
		public final static int play = R.id.play;
		public final static int pause = R.id.pause;
		public final static int rew = R.id.rew;
		public final static int ffwd = R.id.ffwd;
		public final static int mediaAssetProgressBar = R.id.mediaAssetProgressBar;
		public final static int timeElapsed = R.id.timeElapsed;
		public final static int vodAssetViewProgressControl = R.id.vodAssetViewProgressControl;
		public final static int timeTotal = R.id.timeTotal;
		public final static int followOnTV = R.id.followOnTV;
		public final static int volumeControl = R.id.volumeControl;
		public final static int brightnessControl = R.id.brightnessControl;

		/**
		 * Change-list row ids for start and end time, header, title, state image and progress
		 * views with their layout.
		 */
		public final static int changeListLayout = R.id.changeListLayout;
		public final static int assetEndTime = R.id.assetEndTime;
		public final static int assetHeader = R.id.assetHeader;
		public final static int assetTitle = R.id.assetTitle;
		public final static int assetStateImage = R.id.assetStateImage;
		public final static int assetStartTime = R.id.assetStartTime;
		public final static int assetProgress = R.id.assetProgress;
		public final static int assetProgressLayout = R.id.assetProgressLayout;

		/**
		 * About and terms-of-use web views, the factory reset button, and the about and pin
		 * settings dialog ids.
		 */
		public final static int aboutSettingsWebView = R.id.aboutSettingsWebView;
		public final static int termsOfUseWebView = R.id.termsOfUseWebView;
		public final static int factoryResetButton = R.id.factoryResetButton;
		public final static int aboutSettingsDialog = R.id.aboutSettingsDialog;
		public final static int pinSettingsDialog = R.id.pinSettingsDialog;

		/**
		 * Rename-device layout, confirm and cancel buttons, and the edit text for the new name.
		 */
		public final static int renameDeviceLayout = R.id.renameDeviceLayout;
		public final static int renameConfirmButton = R.id.renameConfirmButton;
		public final static int renameCancelButton = R.id.renameCancelButton;
		public final static int newDeviceNameEditText = R.id.newDeviceNameEditText;

		/**
		 * Root fragment, scroll view and device-profile dialog ids. The generic textView and
		 * scrollView names are used as they stand, because they must match the R.id entries of the
		 * same names.
		 */
		public final static int rootFragment = R.id.rootFragment;
		public final static int scrollView1 = R.id.scrollView1;
		public final static int deviceProfileBtnId = R.id.deviceProfileBtnId;
		public final static int dialogDeviceProfileServerUrl = R.id.dialogDeviceProfileServerUrl;
		public final static int textView2 = R.id.textView2;
		public final static int textView3 = R.id.textView3;
		public final static int dialogDeviceProfileFileName = R.id.dialogDeviceProfileFileName;
		public final static int textView4 = R.id.textView4;
		public final static int textView6 = R.id.textView6;
		public final static int textView5 = R.id.textView5;
		public final static int dialogDeviceProfileForceUpdate = R.id.dialogDeviceProfileForceUpdate;
		public final static int dialogDeviceProfileSave = R.id.dialogDeviceProfileSave;
		/**
		 * Confirm layout and confirm and cancel buttons for the factory reset prompt, kept apart
		 * from factoryResetButton above.
		 */
		public final static int factoryResetConfirmLayout = R.id.factoryResetConfirmLayout;
		public final static int factoryResetConfirmButton = R.id.factoryResetConfirmButton;
		public final static int factoryResetCancelButton = R.id.factoryResetCancelButton;
		/**
		 * The four git_ ids, for revision number, branch name, behind-origin and changes. They are
		 * view ids only; this class reads no git data.
		 */
		public final static int git_revision_number = R.id.git_revision_number;
		public final static int git_branch_name = R.id.git_branch_name;
		public final static int git_behind_origin = R.id.git_behind_origin;
		public final static int git_changes = R.id.git_changes;
		
		/**
		 * Calendar, category, share, account, reminder and list-header ids. Three empty-state ids
		 * coexist: empty_calendar_list here, empty_cal_list in the account and calendar group, and
		 * empty_account_list among the literal fields. Each is a separate field, so a change to
		 * one leaves the others unchanged.
		 */
		public final static int calendarPopupCaption = R.id.calendarPopupCaption;
		public final static int categoriesProgressLayout = R.id.categoriesProgressLayout;
		public final static int categoriesListView = R.id.categoriesListView;
		public final static int headerLayout = R.id.headerLayout;
		public final static int categorySeparator = R.id.categorySeparator;
		public final static int empty_calendar_list = R.id.empty_calendar_list;
		public final static int shareListView = R.id.shareListView;
		public final static int dotsEnd = R.id.dotsEnd;
		public final static int headerTextView = R.id.headerTextView;
		public final static int rightToLeft = R.id.rightToLeft;
		public final static int accountListView = R.id.accountListView;
		public final static int empty_list_item = R.id.empty_list_item;
		public final static int sharePopupCaption = R.id.sharePopupCaption;
		public final static int reminderProgressLayout = R.id.reminderProgressLayout;
		public final static int vodTitle = R.id.vodTitle;
		public final static int remaindersNoRemindersDefinedTextView = R.id.remaindersNoRemindersDefinedTextView;

		/**
		 * Two com_facebook_ user settings ids taken from R.id, followed by list separator, toast
		 * layout, icon, message and stb selection caption ids. The other com_facebook_ fields are
		 * integer literals in the next block.
		 */
		public final static int com_facebook_usersettingsfragment_profile_name = R.id.com_facebook_usersettingsfragment_profile_name;
		public final static int com_facebook_usersettingsfragment_login_button = R.id.com_facebook_usersettingsfragment_login_button;
		public final static int middleView = R.id.middleView;
		public final static int listTitleSeparatorId = R.id.listTitleSeparatorId;
		public final static int toast_layout_root = R.id.toast_layout_root;
		public final static int toast_icon_separator = R.id.toast_icon_separator;
		public final static int toast_message = R.id.toast_message;
		public final static int toast_icon = R.id.toast_icon;
		public final static int stbSelectionCaption = R.id.stbSelectionCaption;		

		/**
		 * Last R.id-backed group: version and compilation date text views, the settings menu
		 * buttons, debug playback configuration button, close button, fragment containers, and the
		 * rename and unregister device rows.
		 */
		public final static int applicationCompilationDateTextView = R.id.applicationCompilationDateTextView;
		public final static int applicationVersionTextView = R.id.applicationVersionTextView;
		public final static int bandwithTestButton = R.id.bandwithTestButton;
		public final static int button_debug_playback_configuration = R.id.button_debug_playback_configuration;
		public final static int closeButton = R.id.closeButton;
		public final static int deregisterAccountNumberValueTextView = R.id.deregisterAccountNumberValueTextView;
		public final static int fragmentContainer = R.id.fragmentContainer;
		public final static int fragmentContainerInner = R.id.fragmentContainerInner;
		public final static int otherSettingsButton = R.id.otherSettingsButton;
		public final static int pinSettingsButton = R.id.pinSettingsButton;
		public final static int reminderSettingsButton = R.id.reminderSettingsButton;
		public final static int renameDeviceLinearLayout = R.id.renameDeviceLinearLayout;
		public final static int renameDeviceTextView = R.id.renameDeviceTextView;
		public final static int serviceProviderButton = R.id.serviceProviderButton;
		public final static int termsOfUseButton = R.id.termsOfUseButton;
		public final static int unRegisterDeviceLinearLayout = R.id.unRegisterDeviceLinearLayout;
		public final static int unregisterDeviceTextView = R.id.unregisterDeviceTextView;

		/**
		 * From here to the end of the view ids, each field holds an integer literal instead of
		 * reading R.id. A static final int with a literal initializer is a compile-time constant,
		 * so Java inlines its value into any class that reads it. Changing a number here only
		 * reaches those classes when they are recompiled. These fields can also appear as case
		 * labels in a switch statement. The block is listed in name order, not value order, and
		 * declaration order has no effect on any value.
		 */
		public final static int applicationIsDebugMode = 2131362049;
		public final static int bottomToTop = 2131361823;
		public final static int broadcasterExtendedViewSwitcher = 2131361921;
		public final static int broadcasterInfoTextView = 2131361993;
		public final static int broadcasterSectionAppIcon = 2131361922;
		public final static int broadcasterSectionWebView = 2131361923;
		public final static int button_debug_save_playback_options = 2131362003;
		public final static int categoryHeaderView = 2131362195;
		public final static int categoryName = 2131361932;
		public final static int categoryPopupCaption = 2131361930;
		public final static int categoryProgressBar = 2131361965;
		public final static int categorySelectionIndicator = 2131361933;
		public final static int codecType = 2131361919;
		/**
		 * Fifteen com_facebook_ ids begin here as literals, while two others earlier take their
		 * values from R.id. These literals change only by editing this file, and the class does
		 * not check that their values differ from any other field's value.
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
		public final static int com_facebook_usersettingsfragment_logo_image = 2131361956;
		public final static int commandBar = 2131361959;
		public final static int componentGradientView = 2131362212;
		public final static int componentImage = 2131362210;
		public final static int componentText = 2131362211;
		public final static int containerCategoriesCaption = 2131361963;
		public final static int content = 2131361960;
		public final static int controls = 2131362326;
		/**
		 * Deregister title ids for account number and smart card, written as literals while their
		 * matching value ids read R.id. To find the pair for a value view, look in both blocks.
		 */
		public final static int deregisterAccountNumberTitleTextView = 2131362006;
		public final static int deregisterSmartCardTitleTextView = 2131362008;
		public final static int empty_account_list = 2131361842;
		public final static int encryptionType = 2131361918;
		public final static int eventAssetViewDescriptionTextView = 2131361816;
		public final static int eventAssetViewNameTextView = 2131361813;
		public final static int eventAssetViewProgressBar = 2131361817;
		public final static int eventAssetViewRecordingStateImageView = 2131361815;
		public final static int eventAssetViewTimeTextView = 2131361814;
		/**
		 * Because this block is in name order, ids that belong together can be far apart in value.
		 * For example, gitInfoBtnId is 2131361995 and hardwareInfoBtnId is 2131361996, but
		 * gradientFade, 2131361828, sits between them by name.
		 */
		public final static int fullscreenWebView = 2131362461;
		public final static int gitInfoBtnId = 2131361995;
		public final static int gradientFade = 2131361828;
		public final static int gridview = 2131362251;
		public final static int handle = 2131361961;
		public final static int handleImage = 2131361962;
		public final static int hardwareInfoBtnId = 2131361996;
		public final static int header = 2131361838;
		public final static int height = 2131361834;
		public final static int imageView1 = 2131362045;
		public final static int include1 = 2131362226;
		public final static int keep_height = 2131361830;
		public final static int keep_width = 2131361831;
		public final static int large = 2131361820;
		public final static int large_image = 2131361832;
		public final static int leftToRight = 2131361824;
		public final static int linearLayout1 = 2131362201;
		public final static int linearLayout2 = 2131362199;
		public final static int login_button = 2131362350;
		public final static int mediaAssetHeaderBar = 2131362225;
		public final static int mediaObject = 2131362231;
		public final static int mediaObjectName = 2131362232;
		public final static int media_asset_player_pin_panel_id = 2131362223;
		public final static int media_asset_player_pin_widget_id = 2131362224;
		public final static int messageEditText = 2131362354;
		public final static int none = 2131361829;
		public final static int normal = 2131361821;
		public final static int notificationAssetEndTime = 2131362242;
		public final static int notificationAssetProgress = 2131362241;
		public final static int notificationAssetStartTime = 2131362240;
		public final static int notificationAssetTitle = 2131362239;
		public final static int notificationIcon = 2131362238;
		public final static int notification_icon = 2131362233;
		public final static int notification_message = 2131362237;
		public final static int notification_title = 2131362236;
		public final static int notification_title_icon = 2131362235;
		public final static int notification_title_layout = 2131362234;
		public final static int otherFragment = 2131362038;
		public final static int picker_subtitle = 2131361955;
		/**
		 * Pin entry widget ids. The four pin_box_ values as written are 2131362247 to 2131362250,
		 * one apart, so pin_box_1 + 3 equals pin_box_4. Nothing in this class requires or checks
		 * that spacing, so code should name each box directly instead of adding offsets.
		 */
		public final static int pinEnterWidget1 = 2131362245;
		public final static int pin_box_1 = 2131362247;
		public final static int pin_box_2 = 2131362248;
		public final static int pin_box_3 = 2131362249;
		public final static int pin_box_4 = 2131362250;
		public final static int pin_widget_title = 2131362246;
		public final static int pinchTextView = 2131362204;
		public final static int playbackQualityChooser = 2131362256;
		public final static int preparingPlaybackProgress = 2131361920;
		public final static int profilePicture = 2131362352;
		public final static int progressDialogProgressBar = 2131362253;
		public final static int progressDialogTextView = 2131362254;
		/**
		 * Progress dialog group and quality chooser ids. Their values as written run from
		 * progressDialogProgressBar at 2131362253 up to playbackQualityChooser at 2131362256,
		 * while declaration order follows the names.
		 */
		public final static int progressDialogViewGroup = 2131362252;
		public final static int qualityListView = 2131362255;
		public final static int relativeLayout2 = 2131362202;
		public final static int remaindersHeader = 2131362306;
		public final static int remaindersListView = 2131362308;
		public final static int searchClearButton = 2131362313;
		/**
		 * Search ids: edit text, clear button, icon, and result layout, header, title, list and
		 * progress bar. search_box, search_result_title and search_string follow later because the
		 * name order places underscored names after camel-case ones with the same prefix.
		 */
		public final static int searchEditText = 2131362312;
		public final static int searchIcon = 2131362319;
		public final static int searchResultHeaderId = 2131362315;
		public final static int searchResultLayout = 2131362314;
		public final static int searchResultListId = 2131362318;
		public final static int searchResultProgressBar = 2131362317;
		public final static int searchResultTitleId = 2131362316;
		public final static int search_box = 2131361954;
		public final static int search_result_title = 2131362378;
		public final static int search_string = 2131362377;
		/**
		 * Eighteen serviceAssetView ids for one service asset view's panels, switchers, name,
		 * logo, event text and progress, and its action buttons. Their literal values as written
		 * run from 2131361795 for serviceAssetViewNameTextView to 2131361812 for
		 * serviceAssetViewPlayabilityMarker.
		 */
		public final static int serviceAssetViewAccessoryButton = 2131361811;
		public final static int serviceAssetViewActionsViewGroup = 2131361801;
		public final static int serviceAssetViewBottomPanelViewGroup = 2131361805;
		public final static int serviceAssetViewEventNameTextView = 2131361797;
		public final static int serviceAssetViewEventProgressBar = 2131361798;
		public final static int serviceAssetViewEventTimeTextView = 2131361799;
		public final static int serviceAssetViewFavoriteButton = 2131361810;
		public final static int serviceAssetViewFollowOnTVButton = 2131361808;
		public final static int serviceAssetViewLeftPanelViewGroup = 2131361802;
		public final static int serviceAssetViewLogoImageView = 2131361796;
		public final static int serviceAssetViewNameLogoExtendedViewSwitcher = 2131361800;
		public final static int serviceAssetViewNameTextView = 2131361795;
		public final static int serviceAssetViewOverlayExtendedViewSwitcher = 2131361806;
		public final static int serviceAssetViewPlayButton = 2131361807;
		public final static int serviceAssetViewPlayabilityMarker = 2131361812;
		public final static int serviceAssetViewPreviewButton = 2131361809;
		public final static int serviceAssetViewRightPanelViewGroup = 2131361804;
		public final static int serviceAssetViewTopPanelViewGroup = 2131361803;
		public final static int serviceLayout = 2131362209;
		public final static int shareApplicationLogo = 2131362244;
		public final static int shareApplicationName = 2131362243;
		public final static int shareButton = 2131362351;
		public final static int small = 2131361822;
		public final static int small_image = 2131361833;
		public final static int sortTypeListView = 2131362381;
		public final static int sortTypeName = 2131362379;
		public final static int sortTypeSelectionIndicator = 2131362380;
		public final static int stbInfoBtnId = 2131361994;
		public final static int stbModelNumber = 2131362048;
		/**
		 * Stb selection row ids for friendly name, its selection indicator, registered state,
		 * smart card and the list view. The caption for the same screen, stbSelectionCaption, is
		 * R.id-backed in an earlier group.
		 */
		public final static int stbSelectionFriendlyName = 2131362387;
		public final static int stbSelectionFriendlyNameSelectionIndicator = 2131362388;
		public final static int stbSelectionListView = 2131362395;
		public final static int stbSelectionRegistered = 2131362390;
		public final static int stbSelectionSmartCard = 2131362389;
		/**
		 * Four switch_debug_ ids for the codec and workaround switches on the debug playback
		 * screen. The save button and the state description text that sit near them in value are
		 * listed elsewhere by name.
		 */
		public final static int switch_debug_hgm_avc_codec = 2131362000;
		public final static int switch_debug_hgm_mpeg2_codec = 2131362001;
		public final static int switch_debug_m3u8_workaround = 2131361998;
		public final static int switch_debug_ott_avc_codec = 2131361999;
		/**
		 * Generic names such as textView1, view1 and view7 through view10 must stay exactly as
		 * written, because code elsewhere reads them by these names. Their values are not in name
		 * order: view10 is 2131362206 while view2 is 2131362205.
		 */
		public final static int textView1 = 2131362012;
		public final static int text_view_debug_playback_options_changes_state_description = 2131362002;
		public final static int titleLabel = 2131361849;
		public final static int topBar = 2131361857;
		public final static int topToBottom = 2131361826;
		public final static int userNameTextView = 2131362353;
		public final static int view1 = 2131362200;
		public final static int view10 = 2131362206;
		public final static int view2 = 2131362205;
		public final static int view7 = 2131362207;
		public final static int view8 = 2131362203;
		public final static int view9 = 2131362208;
		public final static int width = 2131361835;
		/**
		 * Wi-Fi info layout, signal and speed ids, the last view ids of the literal block.
		 */
		public final static int wifiInfoLayout = 2131361915;
		public final static int wifiSignal = 2131361917;
		public final static int wifiSpeed = 2131361916;

	/**
	 * The three tag ids again take their values from the R.id fields of the same names. Unlike the
	 * view ids above, their names start with an uppercase letter and are indented one level less.
	 * Like the other fields, each is assigned once at class initialization and cannot be changed
	 * afterwards.
	 */
	public static final int LazyBitmapDrawableAdapterURITag = R.id.LazyBitmapDrawableAdapterURITag;
	public static final int LazyBitmapDrawableAdapterFutureTag = R.id.LazyBitmapDrawableAdapterFutureTag;
	public static final int SmoothBaseAdapterHeavyWorkTag = R.id.SmoothBaseAdapterHeavyWorkTag;	
}
