/*
 * Named integer constants for style and theme ids in the Android resource id form, all with the
 * shared high half 0x7f09. Together they cover every value from 0x7f090000 to 0x7f09002c exactly
 * once, 45 fields in all, although the order of declaration does not follow the numbers. Each
 * field is a compile-time constant that readers inline, so every reader must be recompiled after a
 * value changes.
 */
package com.welteno.android.module.live;

public final class StyleIds {

	public static final int BaseTheme = 0x7f090002;

	public static final int AppTheme = 0x7f090003;


	public static final int AppTheme_Dialog = 0x7f090004;


	public static final int AppTheme_ProgressDialogTheme = 0x7f090005;


	public static final int AppButton = 0x7f090006;


	public static final int AppImageButton = 0x7f090007;


	public static final int AppRadioButton = 0x7f090008;


	public static final int AppEditText = 0x7f090009;


	public static final int AppTextViewStyle = 0x7f09000a;


	public static final int AppSeekBarStyle = 0x7f09000b;


	public static final int AppListView = 0x7f09000c;


	public static final int AppScrollView = 0x7f09000d;


	public static final int AppGridView = 0x7f09000e;


	public static final int AppListViewInverseDivider = 0x7f09000f;


	public static final int AppTextAppearance_Large = 0x7f090010;


	public static final int AppTextAppearance_Medium = 0x7f090011;


	public static final int AppTextAppearance_Small = 0x7f090012;


	public static final int HeaderTextStyle = 0x7f090013;


	public static final int HeaderTextStyle_Marquee = 0x7f090014;


	public static final int AppProgressBarSmall = 0x7f090015;


	public static final int AppProgressBarLarge = 0x7f090016;


	public static final int AppHorizontalProgressBar = 0x7f090017;

	public static final int MediaButtonPlay = 0x7f090018;
	public static final int MediaButtonPause = 0x7f090019;


	public static final int MediaButtonRew = 0x7f09001a;


	public static final int MediaButtonFfwd = 0x7f09001b;

	public static final int NextPreviousArrowButton = 0x7f09001c;


	public static final int ServiceLogoStyle = 0x7f09001d;


	public static final int AppRadioButtonWithoutImage = 0x7f09001e;


	/**
	 * The two com_facebook styles hold the lowest entries, 0x0000 and 0x0001, so BaseTheme, which
	 * is declared first, starts at 0x0002.
	 */
	public static final int com_facebook_loginview_default_style = 0x7f090000;


	public static final int com_facebook_loginview_silver_style = 0x7f090001;


	public static final int ExtendedInfoButtonStyle = 0x7f09001f;


	public static final int CategoryStyle = 0x7f090020;


	public static final int PopupFragmentStyle = 0x7f090021;


	public static final int ExtendedInfoPopup = 0x7f090022;


	public static final int VolumeButtonStyle = 0x7f090023;


	public static final int BrightnessButtonStyle = 0x7f090024;


	/**
	 * SearchProgressBar is 0x26. The entry 0x25 between it and BrightnessButtonStyle belongs to
	 * AppSearchWidget, which is declared at the end of the class.
	 */
	public static final int SearchProgressBar = 0x7f090026;


	public static final int CommandBarIconStyle = 0x7f090027;


	public static final int DashboardIconStyle = 0x7f090028;


	/**
	 * ExtendedViewAnimator at 0x2a is declared before TabButtonDefault at 0x29, so read each value
	 * itself rather than inferring it from its neighbours.
	 */
	public static final int ExtendedViewAnimator = 0x7f09002a;


	public static final int TabButtonDefault = 0x7f090029;


	public static final int PinWidget = 0x7f09002b;


	public static final int AppListView_ReminderListView = 0x7f09002c;


	public static final int AppSearchWidget = 0x7f090025;
}
