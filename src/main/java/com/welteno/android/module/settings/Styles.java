/*
 * Table of int constants named after application themes and widget styles, with no methods or
 * state. Each field is a compile-time constant, so its number is copied into a caller when that
 * caller is compiled.
 */
package com.welteno.android.module.settings;

/**
 * Callers hold inlined copies, so a changed value here reaches them only after they are
 * recompiled. Every number must keep matching the style id the resources resolve.
 */
public final class Styles {

	/**
	 * Declaration order differs from numeric order. AppTheme (2131296259) comes before BaseTheme
	 * (2131296258), and AppTheme_Dialog (2131296260) appears far down, next to PopupFragmentStyle.
	 * Scan the whole list before adding a value.
	 */
	public static final int AppTheme = 2131296259;
	public static final int BaseTheme = 2131296258;
	public static final int AppTheme_ProgressDialogTheme = 2131296261;
	public static final int AppButton = 2131296262;
	public static final int AppImageButton = 2131296263;
	public static final int AppRadioButton = 2131296264;
	public static final int AppEditText = 2131296265;
	public static final int AppTextViewStyle = 2131296266;
	public static final int AppSeekBarStyle = 2131296267;
	public static final int AppListView = 2131296268;
	public static final int AppScrollView = 2131296269;
	public static final int AppGridView = 2131296270;
	public static final int AppListViewInverseDivider = 2131296271;
	public static final int AppTextAppearance_Large = 2131296272;
	public static final int AppTextAppearance_Medium = 2131296273;
	public static final int AppTextAppearance_Small = 2131296274;
	public static final int HeaderTextStyle = 2131296275;
	public static final int HeaderTextStyle_Marquee = 2131296276;
	public static final int AppProgressBarSmall = 2131296277;
	public static final int AppProgressBarLarge = 2131296278;
	public static final int AppHorizontalProgressBar = 2131296279;
	public static final int MediaButtonPlay = 2131296280;
	public static final int MediaButtonPause = 2131296281;
	public static final int MediaButtonRew = 2131296282;
	public static final int MediaButtonFfwd = 2131296283;
	public static final int NextPreviousArrowButton = 2131296284;
	public static final int ServiceLogoStyle = 2131296285;
	/**
	 * CategoryStyle (2131296288) and ExtendedInfoButtonStyle (2131296287) are listed in reverse
	 * numeric order; AppRadioButtonWithoutImage takes 2131296286 further down.
	 */
	public static final int CategoryStyle = 2131296288;
	public static final int ExtendedInfoButtonStyle = 2131296287;
	public static final int AppTheme_Dialog = 2131296260;
	public static final int PopupFragmentStyle = 2131296289;
	public static final int ExtendedInfoPopup = 2131296290;
	public static final int AppSearchWidget = 2131296293;
	public static final int SearchProgressBar = 2131296294;
	public static final int CommandBarIconStyle = 2131296295;
	public static final int ExtendedViewAnimator = 2131296298;
	public static final int TabButtonDefault = 2131296297;
	public static final int AppRadioButtonWithoutImage = 2131296286;
	public static final int com_facebook_loginview_default_style = 2131296256;
	public static final int com_facebook_loginview_silver_style = 2131296257;
	public static final int AppListView_ReminderListView = 2131296300;
	public static final int AppTheme_Dialog_Settings = 2131296301;
	public static final int VolumeButtonStyle = 2131296291;
	public static final int BrightnessButtonStyle = 2131296292;
	public static final int PinWidget = 2131296299;
	public static final int DashboardIconStyle = 2131296296;
}
